/*
 * Describes one folder record with an owner uid, a numeric record id, a creation time, a hash, a
 * list of Magnet115Item entries and an oid string.
 */
package com.vallero.king.po;

import java.util.Date;
import java.util.List;

public class CloudPanItemPO {
	
	
	private String foldername;
	
	private String uid;
	
	/**
	 * recordid is a primitive int and defaults to 0 when unset, unlike the String ids uid and oid,
	 * which default to null.
	 */
	private int recordid;
	
	/**
	 * ctime is a mutable Date that the getter and setter pass through as the same instance, so
	 * changing the returned Date also changes this object's field.
	 */
	private Date ctime;
	
	private String hash;
	
	/**
	 * splist keeps the list reference it is given, so later changes to that list show through
	 * getSplist.
	 */
	private List<Magnet115Item> splist;
	
	private String oid;

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public Date getCtime() {
		return ctime;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public List<Magnet115Item> getSplist() {
		return splist;
	}

	public void setSplist(List<Magnet115Item> splist) {
		this.splist = splist;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}
	

}
