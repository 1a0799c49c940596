package com.vallero.king.po;

public class CiLiBaBaFiles {

}
