/*
 * Holds a label's name, read by Gson from the JSON key "name", on top of whatever Base provides.
 */
package com.taltevik.workorders.networking.model;

import com.google.gson.annotations.SerializedName;

public class Label extends Base {
    @SerializedName("name") String mName;

    public Label() {}

    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }
}
