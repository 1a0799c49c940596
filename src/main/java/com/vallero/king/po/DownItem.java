/*
 * Describes one download entry with a link, a name, a magcode, a quality type, a download type and
 * a long creation time, and makes it passable between Android components through Parcelable.
 * writeToParcel writes the six fields in a fixed order, and the protected Parcel constructor reads
 * them back in that same order. CREATOR is the entry point Android uses to rebuild single
 * instances and arrays.
 */
package com.vallero.king.po;

import android.os.Parcel;
import android.os.Parcelable;

public class DownItem implements Parcelable{
    private String doubanurl;
    private String name;
    private String magcode;
    private String qualitytype;
    private String downtype;
    private long createTime;
    
    /**
     * No-arg constructor for building an item and then filling it through its setters.
     */
    public DownItem(){}
    /**
     * The reads must mirror writeToParcel exactly: five strings, then one long. Adding or
     * reordering a field on one side only would shift every later value.
     */
    protected DownItem(Parcel in) {
        doubanurl = in.readString();
        name = in.readString();
        magcode = in.readString();
        qualitytype = in.readString();
        downtype = in.readString();
        createTime = in.readLong();
	}
    
	/**
	 * Android looks up this static CREATOR field by name to unparcel DownItem, so it has to stay
	 * public, static and final.
	 */
	public static final Creator<DownItem> CREATOR = new Creator<DownItem>() {
		@Override
		public DownItem createFromParcel(Parcel in) {
			return new DownItem(in);
		}

		@Override
		public DownItem[] newArray(int size) {
			// Returns an array of nulls of the requested size, for the framework to fill.
			return new DownItem[size];
		}
	};

    public String getDoubanurl() {
        return doubanurl;
    }

    public void setDoubanurl(String doubanurl) {
        this.doubanurl = doubanurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMagcode() {
        return magcode;
    }

    public void setMagcode(String magcode) {
        this.magcode = magcode;
    }

    public String getQualitytype() {
        return qualitytype;
    }

    public void setQualitytype(String qualitytype) {
        this.qualitytype = qualitytype;
    }

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getDowntype() {
		return downtype;
	}

	public void setDowntype(String downtype) {
		this.downtype = downtype;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(doubanurl);
		parcel.writeString(name);
		parcel.writeString(magcode);
		parcel.writeString(qualitytype);
        parcel.writeString(downtype);
        // createTime is written last with writeLong, which matches the final readLong in the
        // Parcel constructor.
        parcel.writeLong(createTime);
		
	}

}
