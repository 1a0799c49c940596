/*
 * Describes one result record with its size, identifiers, hashes, naming, tagging flags, text
 * timestamps and a nested list of CiLiBaBaFiles entries; CiLiBaBaRoot carries a list of these
 * records. Every field is exposed through a getter and setter pair. Several names keep their
 * underscores, so property names derived from the accessors are data_hash, source_ip, info_hash,
 * create_time and last_seen, exactly as spelled.
 */
package com.vallero.king.po;

import java.util.List;

public class CiLiBaBaResult {
    /**
     * length and id are long, so values above the int range fit without overflow; both default to
     * 0 when never set.
     */
    private long length;
    private String category;
    private long id;
    private String comment;
    private String data_hash;
    private String name;
    private String extension;
    private String creator;
    /**
     * classified and tagged are primitive booleans, so they default to false, and their getters
     * use the get prefix rather than is.
     */
    private boolean classified;
    private String source_ip;
    private boolean tagged;
    /**
     * info_hash and data_hash are separate strings, and nothing here ties one to the other.
     */
    private String info_hash;
    /**
     * create_time and last_seen are kept as raw strings; nothing in this class parses or compares
     * them as times.
     */
    private String create_time;
    /**
     * requests is an int and defaults to 0 when unset.
     */
    private int requests;
    /**
     * files stays null until setFiles is called, so callers must check it before iterating.
     */
    private List<CiLiBaBaFiles> files;
    private String last_seen;

    public void setCategory(String category){
         this.category = category;
     }
     public String getCategory(){
         return category;
     }

    public void setComment(String comment){
         this.comment = comment;
     }
     public String getComment(){
         return comment;
     }

    public void setData_hash(String data_hash){
         this.data_hash = data_hash;
     }
     public String getData_hash(){
         return data_hash;
     }

    public void setName(String name){
         this.name = name;
     }
     public String getName(){
         return name;
     }

    public void setExtension(String extension){
         this.extension = extension;
     }
     public String getExtension(){
         return extension;
     }

    public void setCreator(String creator){
         this.creator = creator;
     }
     public String getCreator(){
         return creator;
     }

    public void setClassified(boolean classified){
         this.classified = classified;
     }
     public boolean getClassified(){
         return classified;
     }

    public void setSource_ip(String source_ip){
         this.source_ip = source_ip;
     }
     public String getSource_ip(){
         return source_ip;
     }

    public void setTagged(boolean tagged){
         this.tagged = tagged;
     }
     public boolean getTagged(){
         return tagged;
     }

    public void setInfo_hash(String info_hash){
         this.info_hash = info_hash;
     }
     public String getInfo_hash(){
         return info_hash;
     }

    public void setCreate_time(String create_time){
         this.create_time = create_time;
     }
     public String getCreate_time(){
         return create_time;
     }

    public void setRequests(int requests){
         this.requests = requests;
     }
     public int getRequests(){
         return requests;
     }

    public void setFiles(List<CiLiBaBaFiles> files){
         this.files = files;
     }
     public List<CiLiBaBaFiles> getFiles(){
         return files;
     }

    public void setLast_seen(String last_seen){
         this.last_seen = last_seen;
     }
     public String getLast_seen(){
         return last_seen;
     }

	/**
	 * @return the length
	 */
	public long getLength() {
		return length;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

}
