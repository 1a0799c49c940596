/*
 * Holds three strings: a hex value, a name and an rgb value. Gson maps them to and from the JSON
 * keys "hex", "name" and "rgb". The class is Parcelable, so an instance can be written into a
 * Parcel and rebuilt from one through CREATOR.
 */
package com.vallero.king.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A wrapper for color object.
 */
public class ColorWrapper implements Parcelable {

    @SerializedName("hex")
    @Expose
    private String hex;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("rgb")
    @Expose
    private String rgb;

    /**
     * Reads the fields in the same order that writeToParcel writes them: hex, then name, then rgb.
     * If one order is changed without the other, the values are rebuilt under the wrong fields.
     */
    private ColorWrapper(final Parcel in) {
        this.hex = in.readString();
        this.name = in.readString();
        this.rgb = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.hex);
        dest.writeString(this.name);
        dest.writeString(this.rgb);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * The system uses this to rebuild instances one at a time or as arrays when unparcelling.
     */
    public static final Parcelable.Creator<ColorWrapper> CREATOR = new Parcelable.Creator<ColorWrapper>() {
        @Override
        public ColorWrapper createFromParcel(final Parcel source) {
            return new ColorWrapper(source);
        }

        @Override
        public ColorWrapper[] newArray(final int size) {
            return new ColorWrapper[size];
        }
    };

    public String getHex() {
        return this.hex;
    }

    public void setHex(final String hex) {
        this.hex = hex;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getRgb() {
        return this.rgb;
    }

    public void setRgb(final String rgb) {
        this.rgb = rgb;
    }
}
