package com.taltevik.workorders.activities.helpcenter;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;

/**
 * Pairs the help center screen, a web page shown in a WebView, and its presenter.
 */
public interface HelpCenterContract {

    interface View extends BaseView<Presenter> {
        void loadUrl(String url);

        void setLoading(boolean loading);

        /**
         * A null message hides the error banner.
         */
        void showError(String message);
    }

    interface Presenter extends BasePresenter {
        void onPageLoaded();

        void onPageError(String message);
    }
}
