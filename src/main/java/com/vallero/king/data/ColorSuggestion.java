/*
 * Holds one suggestion's text and a history flag for a FloatingSearchView, and writes both to a
 * Parcel so the suggestion can be rebuilt from it. The text is written first and then the flag as
 * an int, and the Parcel constructor reads them back in that same order.
 */
package com.vallero.king.data;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * 搜索框的一条建议（搜索关键字），可标记为历史记录
 */
public class ColorSuggestion implements SearchSuggestion {

    private String mColorName;
    /**
     * Stays false unless setIsHistory is called or a parcel holds a nonzero int.
     */
    private boolean mIsHistory = false;

    public ColorSuggestion(String suggestion) {
        this.mColorName = suggestion;
    }

    public ColorSuggestion(Parcel source) {
        this.mColorName = source.readString();
        // Reads in the order writeToParcel writes: the string first, then the int, where 1 becomes
        // true and 0 false.
        this.mIsHistory = source.readInt() != 0;
    }

    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    public boolean getIsHistory() {
        return this.mIsHistory;
    }

    @Override
    public String getBody() {
        return mColorName;
    }

    public static final Creator<ColorSuggestion> CREATOR = new Creator<ColorSuggestion>() {
        @Override
        public ColorSuggestion createFromParcel(Parcel in) {
            return new ColorSuggestion(in);
        }

        @Override
        public ColorSuggestion[] newArray(int size) {
            return new ColorSuggestion[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only a string and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mColorName);
        dest.writeInt(mIsHistory ? 1 : 0);
    }
}
