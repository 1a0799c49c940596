/*
 * Holds one short comment as plain strings: the poster's icon and name, the post time, the comment
 * text and a zank value.
 */
package com.vallero.king.po;

public class DBShortComment {
	
	private String usericon;
	
	private String username;
	
	private String posttime;
	
	private String shortpost;
	
	/**
	 * zank is a String, so any count it carries is not validated as a number and must be parsed by
	 * callers that need arithmetic.
	 */
	private String zank;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getShortpost() {
		return shortpost;
	}

	public void setShortpost(String shortpost) {
		this.shortpost = shortpost;
	}

	public String getZank() {
		return zank;
	}

	public void setZank(String zank) {
		this.zank = zank;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}
	
}
