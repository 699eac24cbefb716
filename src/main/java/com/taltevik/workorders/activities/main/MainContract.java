/*
 * Defines the contract between the main screen's view and presenter. The view lets the presenter
 * select a tab, show a dialog, open the welcome screen with a request code and finish. The
 * presenter receives the activity's resume, permission, result and save-state callbacks and
 * decides whether back navigation goes ahead.
 */
package com.taltevik.workorders.activities.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.navbar.NavTab;

public interface MainContract {

    interface View extends BaseView<MainContract.Presenter> {

        /**
         * Passing null asks the view to pick a default tab.
         */
        public void setCurrentTab(NavTab navTab);

        void showDialog(DialogFragment dialogFragment);

        void showWelcomeScreen(int requestCode);

        void finish();
    }

    interface Presenter extends BasePresenter {

        void onResume(Intent intent);

        void onRequestPermissionsResult(int requestCode,
                                        String permissions[],
                                        int[] grantResults);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onSaveInstanceState(Bundle outState);

        /**
         * Returning true lets the activity's default back handling run; false swallows the press.
         */
        boolean shouldGoBack();
    }
}
