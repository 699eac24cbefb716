package com.taltevik.workorders.activities.helpcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.databinding.ActivityHelpCenterBinding;

import javax.inject.Inject;

/**
 * Shows a help center page in a WebView, with a progress bar while it loads and an error banner
 * when it cannot be loaded. Links inside the page open in the same WebView.
 */
public class HelpCenterActivity extends BaseActivity implements HelpCenterContract.View {

    @Inject
    HelpCenterPresenter mPresenter;

    private ActivityHelpCenterBinding mBinding;

    /**
     * Opens the page at url; without a url the supported devices page is shown.
     */
    public static void View(Context context, String url) {
        Intent intent = new Intent(context, HelpCenterActivity.class);
        intent.putExtra("url", url);
        // A context that is not an activity can only start one in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityHelpCenterBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getTitle());

        mBinding.webview.getSettings().setJavaScriptEnabled(true);
        mBinding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPresenter.onPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself is reported, not of its images or scripts.
                if (request.isForMainFrame()) {
                    mPresenter.onPageError(String.valueOf(error.getDescription()));
                }
            }
        });

        // Injection must come before the presenter calls, because mPresenter is null until here.
        getActivityComponent().inject(this);
        mPresenter.loadActivityData(getIntent(), savedInstanceState);
        mPresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves the help center.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks back through the pages opened inside the help center.
        if (mBinding != null && mBinding.webview.canGoBack()) {
            mBinding.webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void loadUrl(String url) {
        mBinding.webview.loadUrl(url);
    }

    @Override
    public void setLoading(boolean loading) {
        mBinding.loadingProgress.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void showError(String message) {
        if (message == null) {
            mBinding.errorBanner.setVisibility(android.view.View.GONE);
        } else {
            mBinding.errorBanner.setErrorMessageText(message);
            mBinding.errorBanner.setVisibility(android.view.View.VISIBLE);
        }
    }
}
