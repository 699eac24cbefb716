/*
 * Declares the two halves of the login screen: the View, which the presenter drives by filling
 * fields, toggling progress and the login button, showing messages or an upgrade prompt and
 * finishing with a result, and the Presenter, which receives the user's input from the view.
 */
package com.taltevik.workorders.activities.login;

import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;

public interface LoginContract {
    interface View extends BaseView<Presenter> {

        void setUsername(String username);

        void setPassword(String password);

        void setVersion(String version);

        void showProgress(boolean show);

        void showMessage(String message);

        void showUpgradeRequired();

        void onFinish(Bundle result);

        void enableLogin(boolean enable);

        void startActivity(Intent intent);
    }

    interface Presenter extends BasePresenter {

        void onLoginClicked(String username, String password);

        void onClearUserData();

        void onCallSupportClicked();

        void onCredentialsChanged(String username, String password);

    }
}
