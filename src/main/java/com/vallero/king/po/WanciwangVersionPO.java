/*
 * Holds version details as a mutable bean with an int code and two strings, each accessed only
 * through its getter and setter; the code is 0 and both strings are null until set.
 */
package com.vallero.king.po;

import java.io.Serializable;

public class WanciwangVersionPO implements Serializable {
	private int versioncode;
	private String versionuri;
	private String versiondes;

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionuri() {
		return versionuri;
	}

	public void setVersionuri(String versionuri) {
		this.versionuri = versionuri;
	}

	public String getVersiondes() {
		return versiondes;
	}

	public void setVersiondes(String versiondes) {
		this.versiondes = versiondes;
	}
}
