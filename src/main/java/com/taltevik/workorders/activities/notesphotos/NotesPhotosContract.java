/*
 * Pairs the View and the Presenter of the notes and photos screen. The presenter receives
 * lifecycle calls, clicks, row actions and result callbacks. It answers through the View's
 * setters, onFinish and the two activity-start methods.
 */
package com.taltevik.workorders.activities.notesphotos;

import android.content.Intent;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;

import java.util.List;

public interface NotesPhotosContract {
    /**
     * Ordinals are passed in intents and results, so reordering the constants changes what the
     * numbers exchanged with callers mean.
     */
    enum Mode {
        Notes,
        Photos
    }

    interface View extends BaseView<Presenter> {
        void setNotesPhotos(List<? extends INotePhoto> items);

        void setIsEditable(boolean isEditable);

        void setMode(Mode mode);

        void onFinish(int notesNotPostedCount);

        /**
         * Let the presenter launch screens through the view; an Activity already provides both
         * methods.
         */
        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int requestCode);
    }

    interface Presenter extends BasePresenter {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onAddClick();

        void onItemContentClicked(INotePhoto item);

        void onItemEdit(INotePhoto item);

        void onBackPressed();

        void onResume();

        void onItemRemoved(INotePhoto item);
    }
}
