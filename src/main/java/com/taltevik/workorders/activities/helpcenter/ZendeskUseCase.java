package com.taltevik.workorders.activities.helpcenter;

import com.taltevik.workorders.Config;

import javax.inject.Inject;

/**
 * Addresses of the help center pages. They are served under the app's host, so a build pointed at
 * another host also shows that host's help pages.
 */
public class ZendeskUseCase {

    private static final String SUPPORTED_MOBILE_DEVICES_PATH = "/help/supported-mobile-devices";

    @Inject
    ZendeskUseCase() {}

    public String getSupportedMobileDevicesUrl() {
        return Config.Url.DEFAULT_HOST_URL + SUPPORTED_MOBILE_DEVICES_PATH;
    }
}
