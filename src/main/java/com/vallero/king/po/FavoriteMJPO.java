/*
 * Describes one favorite entry with a name, a meijufid, an int publish time, two double scores, a
 * numeric recordid and a string oid.
 */
package com.vallero.king.po;

public class FavoriteMJPO {
    private String name;
    private String meijufid;
    /**
     * publishtime is an int rather than a Date, and nothing here fixes its unit or format.
     */
    private int publishtime;
    /**
     * Both scores default to 0.0 when never set, so an unset score looks the same as a real zero.
     */
    private double doubanscore;
    private double imdbscore;
    /**
     * recordid defaults to 0, and oid defaults to null, when unset.
     */
    private int recordid;
    
    private String oid;

    public String getMeijufid() {
        return meijufid;
    }

    public void setMeijufid(String meijufid) {
        this.meijufid = meijufid;
    }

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

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}
	
	
    
}
