/*
 * Pairs a raw JSON string with a magnet code string; neither is parsed or validated here.
 */
package com.vallero.king.po;

public class JieXiRecord {
	
	private String jsonstr;
	
    private String magnetcode;

    public String getJsonstr() {
        return jsonstr;
    }

    public void setJsonstr(String jsonstr) {
        this.jsonstr = jsonstr;
    }

    public String getMagnetcode() {
        return magnetcode;
    }

    public void setMagnetcode(String magnetcode) {
        this.magnetcode = magnetcode;
    }
}
