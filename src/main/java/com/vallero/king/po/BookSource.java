package com.vallero.king.po;

public class BookSource {

}
