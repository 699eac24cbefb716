/*
 * Answers the login screen's checks for prefilled credentials and debug mode; both results are
 * fixed in code and read no outside state.
 */
package com.taltevik.workorders.activities.login;

import android.text.TextUtils;

import javax.inject.Inject;

public class DebugUseCase {

    @Inject
    DebugUseCase() {

    }

    public boolean hasPrefilledCredentials() {
        final String username = "";
        return !TextUtils.isEmpty(username);
    }

    public boolean isInDebugMode() {
        return false;
    }
}
