/*
 * Maps a login response body into three values through Gson, with a setter beside each getter so
 * callers can change them after parsing.
 */
package com.taltevik.workorders.networking.response.data;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    /**
     * The key is "Location" with a capital L; Gson matches keys case-sensitively, so "location"
     * would leave this null.
     */
    @SerializedName("Location")
    String mLocation;

    @SerializedName("organization_user_id")
    String mOrganizationUserId;

    @SerializedName("send_mixpanel_metrics")
    Boolean mSendMixpanelMetrics;

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public Boolean getSendMixpanelMetrics() {
        return mSendMixpanelMetrics;
    }

    public void setSendMixpanelMetrics(Boolean mSendMixpanelMetrics) {
        this.mSendMixpanelMetrics = mSendMixpanelMetrics;
    }

    public String getOrganizationUserId() {
        return mOrganizationUserId;
    }

    public void setOrganizationUserId(String mOrganizationUserId) {
        this.mOrganizationUserId = mOrganizationUserId;
    }
}
