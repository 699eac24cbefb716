/*
 * Parcelable triple of public strings key, value and extra, written and read in that fixed order.
 */
package com.taltevik.workorders.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyValue implements Parcelable {

    public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel in) {
            return new KeyValue(in);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };

    public String key;
    public String value;
    public String extra;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
        // The two-argument form sets extra to an empty string, not null.
        this.extra = "";
    }

    public KeyValue(String key, String value, String extra) {
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

    protected KeyValue(Parcel in) {
        // writeValue and readValue carry a type tag, so null strings survive the round trip. These
        // three reads must stay in the same order as the writes in writeToParcel.
        this.key = (String) in.readValue(String.class.getClassLoader());
        this.value = (String) in.readValue(String.class.getClassLoader());
        this.extra = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.key);
        dest.writeValue(this.value);
        dest.writeValue(this.extra);
    }
}
