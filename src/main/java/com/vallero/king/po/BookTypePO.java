/*
 * Holds book type items split into male, female and press lists, along with an ok flag.
 */
package com.vallero.king.po;

import java.util.List;

public class BookTypePO {
	
	
	private List<BookTypeItemPO> male;
	
	private List<BookTypeItemPO> female;
	
	/**
	 * This is a primitive boolean, so it is false unless setOk is called.
	 */
	private boolean ok;
	

	/**
	 * press is a third list of the same item type as male and female, kept separately from them
	 * and null until set.
	 */
	private List<BookTypeItemPO> press;
	

	public List<BookTypeItemPO> getMale() {
		return male;
	}

	public void setMale(List<BookTypeItemPO> male) {
		this.male = male;
	}

	public List<BookTypeItemPO> getFemale() {
		return female;
	}

	public void setFemale(List<BookTypeItemPO> female) {
		this.female = female;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public List<BookTypeItemPO> getPress() {
		return press;
	}

	public void setPress(List<BookTypeItemPO> press) {
		this.press = press;
	}

	
}
