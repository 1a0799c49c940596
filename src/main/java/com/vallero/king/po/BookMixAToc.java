package com.vallero.king.po;

import java.util.List;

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
