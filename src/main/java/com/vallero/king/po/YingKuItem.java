/*
 * Carries seven values for one item as a plain mutable bean, each set and read only through its
 * own accessor, with no checks or derived values.
 */
package com.vallero.king.po;

public class YingKuItem {
	private String name;
	private String picurl;
	private int publishtime;
	/**
	 * Both scores default to 0.0 when never set, so an unset score reads the same as a real 0.0.
	 */
	private double doubanscore;
	private double imdbscore;
	/**
	 * movieid is an int while meijufid is a String, so an unset movieid reads as 0 and an unset
	 * meijufid as null.
	 */
	private int movieid;
	private String meijufid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(int publishtime) {
		this.publishtime = publishtime;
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

	public int getMovieid() {
		return movieid;
	}

	public void setMovieid(int movieid) {
		this.movieid = movieid;
	}

	public String getMeijufid() {
		return meijufid;
	}

	public void setMeijufid(String meijufid) {
		this.meijufid = meijufid;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
