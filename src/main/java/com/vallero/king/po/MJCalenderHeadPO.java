/*
 * Adds no members to MJCalenderObjectPO, so it differs from it only in runtime type.
 */
package com.vallero.king.po;

public class MJCalenderHeadPO extends MJCalenderObjectPO {

}
