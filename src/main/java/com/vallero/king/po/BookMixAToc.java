/*
 * Callers reach the chapters through getMixToc().getChapters(). Either level is null when the
 * object was built without it.
 */
package com.vallero.king.po;

import java.util.List;

/**
 * Table of contents of one book: {"mixToc":{"chapters":[{"title":..,"link":..}]}}.
 */
public class BookMixAToc {

    private MixToc mixToc;

    public static class MixToc {

        private List<BookMixATocItem> chapters;

        public List<BookMixATocItem> getChapters() {
            return chapters;
        }
    }

    public MixToc getMixToc() {
        return mixToc;
    }
}
