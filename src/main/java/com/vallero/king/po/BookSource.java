package com.vallero.king.po;

/**
 * Only declared as a list type in BookDetailActivity; nothing reads a book source yet.
 */
public class BookSource {

}
