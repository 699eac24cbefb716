/*
 * Decides whether the work order list shows a deprecation banner and supplies the
 * supported-devices link. The banner check reads the API level and a flag in the default
 * preferences through the injected Context, and the link comes from ZendeskUseCase. Both fields
 * are set only after construction.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.activities.helpcenter.ZendeskUseCase;

import javax.inject.Inject;

public class DeprecationUsecase {

    @Inject
    ZendeskUseCase mZendeskUseCase;

    @Inject
    Context mContext;

    @Inject
    DeprecationUsecase() {}

    public boolean shouldShowDeprecationBanner() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean alwaysShow = defaultSharedPreferences.getBoolean("always_show_deprecation_banner", false);
        // True on any device below API 21 (Lollipop); on newer devices, true only when the flag is
        // set.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || alwaysShow);
    }

    public String getSupportedDevicesUrl() {
        return mZendeskUseCase.getSupportedMobileDevicesUrl();
    }
}
