/*
 * Groups a list of MJCalenderItemPO entries under an int dataarea; the list is null and dataarea
 * is 0 until set.
 */
package com.vallero.king.po;

import java.util.List;

public class MJCalenderPO {

	private int dataarea;

	private List<MJCalenderItemPO> mjitemlist;

	public int getDataarea() {
		return dataarea;
	}

	public void setDataarea(int dataarea) {
		this.dataarea = dataarea;
	}

	public List<MJCalenderItemPO> getMjitemlist() {
		return mjitemlist;
	}

	public void setMjitemlist(List<MJCalenderItemPO> mjitemlist) {
		this.mjitemlist = mjitemlist;
	}
}
