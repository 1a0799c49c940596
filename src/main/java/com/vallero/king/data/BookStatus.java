/*
 * Five status values: no previous page, no next page, a failed previous or next chapter load, or a
 * successful load.
 */
package com.vallero.king.data;

public enum BookStatus {
    NO_PRE_PAGE,
    NO_NEXT_PAGE,
    PRE_CHAPTER_LOAD_FAILURE,
    NEXT_CHAPTER_LOAD_FAILURE,
    LOAD_SUCCESS
}
