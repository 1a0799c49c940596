/*
 * Groups book rank items into separate male and female lists, plus an ok flag.
 */
package com.vallero.king.po;

import java.util.List;

public class BookRankPO {

    private List<BookRankItemPO> male;
    private List<BookRankItemPO> female;
    /**
     * ok is a primitive and defaults to false until set, while both lists stay null until their
     * setters run, so callers must check them before iterating.
     */
    private boolean ok;

    public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

    public List<BookRankItemPO> getMale() {
        return male;
    }

    public void setMale(List<BookRankItemPO> male) {
        this.male = male;
    }

    public List<BookRankItemPO> getFemale() {
        return female;
    }

    public void setFemale(List<BookRankItemPO> female) {
        this.female = female;
    }
}
