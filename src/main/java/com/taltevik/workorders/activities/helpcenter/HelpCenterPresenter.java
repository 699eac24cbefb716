/*
 * Keeps one page address per screen and drives the view through a single load. loadActivityData
 * chooses the address. start hides any earlier error, shows the progress bar and asks the view to
 * load the page. onPageLoaded or onPageError, called from the WebView callbacks, end the load.
 * loadActivityData must run before start, otherwise start passes a null address to the view.
 */
package com.taltevik.workorders.activities.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.dagger.scopes.FromActivity;

import javax.inject.Inject;

/**
 * Shows the page named by the "url" extra, or the supported devices page when none is given, and
 * reports loading and errors to the view.
 */
public class HelpCenterPresenter implements HelpCenterContract.Presenter {

    @Inject
    HelpCenterContract.View mView;
    @Inject
    Context mContext;
    @Inject
    @FromActivity
    DependencyLoaderManager mDependencyLoaderManager;
    @Inject
    ZendeskUseCase mZendeskUseCase;

    private String mUrl;

    @Inject
    HelpCenterPresenter() {}

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        mUrl = intent != null ? intent.getStringExtra("url") : null;
        // An absent extra and an empty string both fall back to the supported devices page;
        // savedInstanceState is not read.
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = mZendeskUseCase.getSupportedMobileDevicesUrl();
        }
    }

    @Override
    public void start() {
        mView.showError(null);
        mView.setLoading(true);
        mView.loadUrl(mUrl);
    }

    @Override
    public void stop() {
    }

    @Override
    public void onPageLoaded() {
        mView.setLoading(false);
    }

    @Override
    public void onPageError(String message) {
        // Loading is turned off before the banner appears, so a failed page does not leave the
        // progress bar showing.
        mView.setLoading(false);
        mView.showError(message);
    }
}
