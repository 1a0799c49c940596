/*
 * Collects comment data in two parallel groups, short comments and yingpin entries. Each group has
 * a count string, a list of entries and a URI string.
 */
package com.vallero.king.po;

import java.util.List;

public class DBComment {
	/**
	 * 短评的数量
	 */
    private String shortnum;
    
    /**
     * yingpinnum is a string like shortnum, so neither count is parsed here, and neither is
     * checked against the size of its list.
     */
    private String yingpinnum;
    
    /**
     * shortlist holds DBShortComment entries and yingpinlist holds DBYingPin entries; both are
     * null until set.
     */
    private List<DBShortComment> shortlist;
    
    private List<DBYingPin> yingpinlist;
    
    /**
     * allshorturi and allyingpinuri are stored as given, with no format check.
     */
    private String allshorturi;
    
    private String allyingpinuri;
    
	public String getShortnum() {
		return shortnum;
	}

	public void setShortnum(String shortnum) {
		this.shortnum = shortnum;
	}

	public String getYingpinnum() {
		return yingpinnum;
	}

	public void setYingpinnum(String yingpinnum) {
		this.yingpinnum = yingpinnum;
	}

	

	public List<DBShortComment> getShortlist() {
		return shortlist;
	}

	public void setShortlist(List<DBShortComment> shortlist) {
		this.shortlist = shortlist;
	}

	public List<DBYingPin> getYingpinlist() {
		return yingpinlist;
	}

	public void setYingpinlist(List<DBYingPin> yingpinlist) {
		this.yingpinlist = yingpinlist;
	}

	/**
	 * @return the allshorturi
	 */
	public String getAllshorturi() {
		return allshorturi;
	}

	/**
	 * @param allshorturi the allshorturi to set
	 */
	public void setAllshorturi(String allshorturi) {
		this.allshorturi = allshorturi;
	}

	/**
	 * @return the allyingpinuri
	 */
	public String getAllyingpinuri() {
		return allyingpinuri;
	}

	/**
	 * @param allyingpinuri the allyingpinuri to set
	 */
	public void setAllyingpinuri(String allyingpinuri) {
		this.allyingpinuri = allyingpinuri;
	}
	

}
