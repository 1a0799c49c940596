/*
 * Extends MJCalenderObjectPO with one item's name, jishu, type, two double scores and a movieid
 * string.
 */
package com.vallero.king.po;

public class MJCalenderItemPO extends MJCalenderObjectPO {

	
	private String name;
	
	/**
	 * jishu is a String, so it is not validated as a number.
	 */
	private String jishu;
	
	private String type;
	
	/**
	 * doubanscore and imdbscore default to 0.0, the same value a real zero score would have.
	 */
	private double doubanscore;
	
	private double imdbscore;
	
	/**
	 * movieid is a String id, so it is null when unset rather than 0.
	 */
	private String movieid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJishu() {
		return jishu;
	}

	public void setJishu(String jishu) {
		this.jishu = jishu;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getDoubanscore() {
		return doubanscore;
	}

	public void setDoubanscore(double doubanscore) {
		this.doubanscore = doubanscore;
	}

	public double getImdbscore() {
		return imdbscore;
	}

	public void setImdbscore(double imdbscore) {
		this.imdbscore = imdbscore;
	}

	public String getMovieid() {
		return movieid;
	}

	public void setMovieid(String movieid) {
		this.movieid = movieid;
	}
	
	
}
