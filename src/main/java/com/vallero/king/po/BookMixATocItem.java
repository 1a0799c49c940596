/*
 * One chapter entry with a title and a link. Because it is Serializable, it can be put into an
 * Intent or Bundle extra.
 */
package com.vallero.king.po;

import java.io.Serializable;

public class BookMixATocItem implements Serializable {

    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
