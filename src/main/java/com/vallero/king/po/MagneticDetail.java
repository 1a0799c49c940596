/*
 * Holds the details of one magnet resource: the link, a hash, the file count and size as text, a
 * convert time, keyword strings, a list of MagnetItem file entries and a big title. toString
 * renders these as a multi-line report with Chinese labels.
 */
package com.vallero.king.po;

import java.util.Iterator;
import java.util.List;

public class MagneticDetail {
	
	private String magnet;
	
	private String torrenthash;
	
	/**
	 * filenum and filesize are strings, so counts and sizes stay as the text they were given
	 * rather than numbers.
	 */
	private String filenum;
	
	private String filesize;
	
	private String converttime;
	
	private List<String> keywords;
	
	private List<MagnetItem> itemlist;
	
	private String bigtitle;

	public String getMagnet() {
		return magnet;
	}

	public void setMagnet(String magnet) {
		this.magnet = magnet;
	}

	public String getTorrenthash() {
		return torrenthash;
	}

	public void setTorrenthash(String torrenthash) {
		this.torrenthash = torrenthash;
	}

	public String getFilenum() {
		return filenum;
	}

	public void setFilenum(String filenum) {
		this.filenum = filenum;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getConverttime() {
		return converttime;
	}

	public void setConverttime(String converttime) {
		this.converttime = converttime;
	}
	
	

	public List<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	

	 public List<MagnetItem> getItemlist()
	 {
		 return itemlist;
	 }
	 
	 
	 public void setItemlist (List<MagnetItem> itemlist)
	 {
		 this.itemlist = itemlist;
	 }
	
	/**
	 * Builds a report that starts with a newline, then one labelled line each for the magnet,
	 * hash, file count, file size and convert time, then one line per keyword and one line per
	 * MagnetItem. Null scalar fields print as the text null through string concatenation, but
	 * keywords and itemlist are iterated directly, so both must be set, even to empty lists,
	 * before this is called.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		builder.append("磁力链接:"+getMagnet());
		builder.append("\n");
		builder.append("特征码:"+getTorrenthash());
		builder.append("\n");
		builder.append("文件数量:"+getFilenum());
		builder.append("\n");
		builder.append("文件大小:"+getFilesize());
		builder.append("\n");
		builder.append("文件转换时间:"+getConverttime());
		builder.append("\n");
		// Example: keywords [a, b] and one item add two 关键字 lines and one 文件名称 line after the five
		// fixed lines.
		Iterator<String> iter = keywords.iterator();
		while (iter.hasNext())
		{
			String keyword = iter.next();
			builder.append("关键字:"+keyword);
			builder.append("\n");
		}
		
		for(MagnetItem item:itemlist)
		{
			// The file name and the size label share one line with no separator between them.
			builder.append("文件名称:"+item.getFilename()+"文件大小:"+item.getFilesize());
			builder.append("\n");
		}
		return builder.toString();
	}

	public String getBigtitle() {
		return bigtitle;
	}

	public void setBigtitle(String bigtitle) {
		this.bigtitle = bigtitle;
	}
	
	

}
