/*
 * Holds one yingpin entry as plain strings: poster icon and name, post time, a detail link, a big
 * title, a short text, zank and down values, and a reply count. DBComment keeps a list of these.
 */
package com.vallero.king.po;

public class DBYingPin {
	
	
	private String usericon;
	
	private String username;
	
	private String posttime;
	
	/**
	 * detailhref is stored exactly as given; nothing here checks that it is a complete URL.
	 */
	private String detailhref;
	
	private String bigtitle;
	
	private String shortyingpin;
	
	/**
	 * zank, down and replynum are all strings, so callers that need numbers must parse them and
	 * handle non-numeric or null text.
	 */
	private String zank;
	
	private String down;
	
	private String replynum;
	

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

	public String getDetailhref() {
		return detailhref;
	}

	public void setDetailhref(String detailhref) {
		this.detailhref = detailhref;
	}

	public String getBigtitle() {
		return bigtitle;
	}

	public void setBigtitle(String bigtitle) {
		this.bigtitle = bigtitle;
	}

	public String getShortyingpin() {
		return shortyingpin;
	}

	public void setShortyingpin(String shortyingpin) {
		this.shortyingpin = shortyingpin;
	}

	public String getZank() {
		return zank;
	}

	public void setZank(String zank) {
		this.zank = zank;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getReplynum() {
		return replynum;
	}

	public void setReplynum(String replynum) {
		this.replynum = replynum;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}
	
	
	
}
