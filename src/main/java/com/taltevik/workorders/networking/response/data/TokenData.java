/*
 * Carries the user and bearer token that Gson reads from a token response, each with a getter and
 * setter and no other logic.
 */
package com.taltevik.workorders.networking.response.data;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.model.Token;
import com.taltevik.workorders.networking.model.User;

public class TokenData {

    @SerializedName("user")
    User mUser;

    /**
     * Only this annotation ties the shorter field name to the bearer_token key.
     */
    @SerializedName("bearer_token")
    Token mToken;

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public Token getToken() {
        return mToken;
    }

    public void setToken(Token mToken) {
        this.mToken = mToken;
    }
}
