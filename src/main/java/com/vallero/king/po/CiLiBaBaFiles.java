package com.vallero.king.po;

/**
 * Element type of CiLiBaBaResult.files; nothing reads its fields, so Gson skips the keys.
 */
public class CiLiBaBaFiles {

}
