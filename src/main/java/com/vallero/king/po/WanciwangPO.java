/*
 * Holds one settings record as a mutable bean: scalar flags, numbers and strings, two lists of
 * nested Advertisement entries, a list of strings, and a WanciwangVersionPO. Each field is read
 * and written only through its own getter and setter, with no validation or derived state, so
 * callers may set fields in any order. Until set, booleans are false, ints are 0, strings and
 * version are null, and the three lists start empty.
 */
package com.vallero.king.po;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WanciwangPO implements Serializable {

	private String notice;
	private boolean isused;
	private boolean isplay;
	private String doffgirl;
	private int jiexitype;
	/**
	 * Starts as an empty list so callers can add to it without setting one first; setAdls replaces
	 * it with the given reference, so passing null makes getAdls return null.
	 */
	private List<String> adls = new ArrayList<String>();
	private String wcwupdateuri;
	private String serveruri;
	/**
	 * Plain int with no unit or range check, 0 until set.
	 */
	private int freesleeptime;
	private boolean isfreeuse;
	/**
	 * Both Advertisement lists use the same nested type and start empty; their setters replace the
	 * whole list rather than merging entries.
	 */
	private List<Advertisement> advertisementlist = new ArrayList<Advertisement>();
	private List<Advertisement> recommmendlist = new ArrayList<Advertisement>();
	private boolean adopen;
	private String adimg;
	private String aduri;
	private boolean isjuzi;
	private boolean isxiangjiao;
	private boolean lixian;
	private String sg;
	private boolean guolv;

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * Stays null until setVersion is called, since nothing here creates a default version.
	 */
	private WanciwangVersionPO version;

	public WanciwangVersionPO getVersion() {
		return version;
	}

	public void setVersion(WanciwangVersionPO version) {
		this.version = version;
	}

	public boolean isIsused() {
		return isused;
	}

	public void setIsused(boolean isused) {
		this.isused = isused;
	}

	public boolean isIsplay() {
		return isplay;
	}

	public void setIsplay(boolean isplay) {
		this.isplay = isplay;
	}

	public String getDoffgirl() {
		return doffgirl;
	}

	public void setDoffgirl(String doffgirl) {
		this.doffgirl = doffgirl;
	}

	public int getJiexitype() {
		return jiexitype;
	}

	public void setJiexitype(int jiexitype) {
		this.jiexitype = jiexitype;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public List<String> getAdls() {
		return adls;
	}

	public void setAdls(List<String> adls) {
		this.adls = adls;
	}

	public String getWcwupdateuri() {
		return wcwupdateuri;
	}

	public void setWcwupdateuri(String wcwupdateuri) {
		this.wcwupdateuri = wcwupdateuri;
	}

	public int getFreesleeptime() {
		return freesleeptime;
	}

	public void setFreesleeptime(int freesleeptime) {
		this.freesleeptime = freesleeptime;
	}

	public String getServeruri() {
		return serveruri;
	}

	public void setServeruri(String serveruri) {
		this.serveruri = serveruri;
	}

	public boolean isfreeuse() {
		return isfreeuse;
	}

	public void setIsfreeuse(boolean isfreeuse) {
		this.isfreeuse = isfreeuse;
	}

	public List<Advertisement> getAdvertisementlist() {
		return advertisementlist;
	}

	public void setAdvertisementlist(List<Advertisement> advertisementlist) {
		this.advertisementlist = advertisementlist;
	}

	public List<Advertisement> getRecommmendlist() {
		return recommmendlist;
	}

	public void setRecommmendlist(List<Advertisement> recommmendlist) {
		this.recommmendlist = recommmendlist;
	}

	public boolean isAdopen() {
		return adopen;
	}

	public void setAdopen(boolean adopen) {
		this.adopen = adopen;
	}

	public String getAdimg() {
		return adimg;
	}

	public void setAdimg(String adimg) {
		this.adimg = adimg;
	}

	public String getAduri() {
		return aduri;
	}

	public void setAduri(String aduri) {
		this.aduri = aduri;
	}

	/**
	 * Declared as an inner, not static, class, so each Advertisement needs an enclosing
	 * WanciwangPO instance to be created, as in po.new Advertisement().
	 */
	public class Advertisement implements Serializable {

		/**
		 * A fixed stream version keeps serialized Advertisement data readable after compatible
		 * changes to this class.
		 */
		private static final long serialVersionUID = 1L;
		private String img;
		private String aduri;
		private int movieid;
		private int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getMovieid() {
			return movieid;
		}

		public void setMovieid(int movieid) {
			this.movieid = movieid;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getAduri() {
			return aduri;
		}

		public void setAduri(String aduri) {
			this.aduri = aduri;
		}
	}

	public boolean isjuzi() {
		return isjuzi;
	}

	public void setIsjuzi(boolean isjuzi) {
		this.isjuzi = isjuzi;
	}

	public boolean isxiangjiao() {
		return isxiangjiao;
	}

	public void setIsxiangjiao(boolean isxiangjiao) {
		this.isxiangjiao = isxiangjiao;
	}

	public boolean isLixian() {
		return lixian;
	}

	public void setLixian(boolean lixian) {
		this.lixian = lixian;
	}

	public String getSg() {
		return sg;
	}

	public void setSg(String sg) {
		this.sg = sg;
	}

	public boolean isGuolv() {
		return guolv;
	}

	public void setGuolv(boolean guolv) {
		this.guolv = guolv;
	}
}
