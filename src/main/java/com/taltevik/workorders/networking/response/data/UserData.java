/*
 * Wraps the single user object found under the user key, with a getter and setter.
 */
package com.taltevik.workorders.networking.response.data;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.model.User;

public class UserData {

    @SerializedName("user")
    User mUser;

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }
}
