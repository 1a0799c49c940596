/*
 * A serializable, mutable holder of ids, text and a position, passed through plain accessors.
 */
package com.vallero.king.po;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so changing fields
 * breaks reading of earlier serialized copies.
 */
public class PlayHistoryPO implements Serializable{
	
	private int pid;
	private String title;
	private String recordcontent;
	private String size;
	private int indexpos;
	/**
	 * getHashcode is a separate accessor, not an override of Object.hashCode, so instances still
	 * hash by identity.
	 */
	private String hashcode;
	public String getHashcode() {
		return hashcode;
	}
	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRecordcontent() {
		return recordcontent;
	}
	public void setRecordcontent(String recordcontent) {
		this.recordcontent = recordcontent;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public int getIndexpos() {
		return indexpos;
	}
	public void setIndexpos(int indexpos) {
		this.indexpos = indexpos;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}


}
