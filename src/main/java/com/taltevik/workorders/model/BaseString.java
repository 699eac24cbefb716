/*
 * Parcelable model that pairs a Base id with one string value. The single-argument constructor
 * uses the string as both id and value, so new BaseString("North") has id "North".
 */
package com.taltevik.workorders.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevik.workorders.networking.model.Base;

public class BaseString extends Base implements Parcelable {

    public static final Creator<BaseString> CREATOR = new Creator<BaseString>() {
        @Override
        public BaseString createFromParcel(Parcel in) {
            return new BaseString(in);
        }

        @Override
        public BaseString[] newArray(int size) {
            return new BaseString[size];
        }
    };

    private String mString;

    public BaseString(String string) {
        this(string, string);
    }

    public BaseString(String id, String string) {
        setId(id);
        mString = string;
    }

    /**
     * Reads the Base fields first through super, then the string, matching the write order in
     * writeToParcel; the two must change together.
     */
    protected BaseString(Parcel in) {
        super(in);
        mString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getString() {
        return mString;
    }

    public void setString(String string) {
        mString = string;
    }

}
