/*
 * Pairs the record editor's presenter with its view. The view reports picker values, note and
 * photo actions, confirm, cancel and delete to the Presenter. The presenter pushes formatted
 * strings, note and photo lists, and fragments back through View. ContentCallbacks is a separate
 * pair of hooks for a changed start/stop time and for a refresh.
 */
package com.taltevik.workorders.activities.recordeditor;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;

import java.util.Date;
import java.util.List;

public interface RecordEditorContract {

    interface Presenter extends BasePresenter {
        /**
         * May return null, and the fragment then opens the picker with no preset time.
         */
        Date getStartTime();

        /**
         * Receives null when the start-time picker's negative (delete) button is used.
         */
        void onStartTimeValueSet(Date value);

        Date getStopTime();

        void onStopTimeValueSet(Date value);

        Date getDate();

        void onDateValueSet(Date value);

        void onNoteAddClicked();

        void onPhotoAddClicked();

        void onNotePhotoRemoved(INotePhoto notePhoto);

        void onNotePhotoContentClicked(INotePhoto notePhoto);

        void onNotePhotoEdit(INotePhoto notePhoto);

        /**
         * The fragment finishes the host activity only when this returns true, so returning false
         * keeps the editor open.
         */
        boolean onConfirmClicked();

        void onFragmentFinished();

        void onCancelled();

        void onResume();

        void onDeleteRecord();

        /**
         * Called once per view creation. It gets the class and arguments of a full-screen fragment
         * that was on the back stack, or two nulls when there was none.
         */
        void shouldRecreateFragment(Class<? extends Fragment> activityFragment, Bundle activityBundle);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        String getMixpanelTracker();
    }

    interface View extends BaseView<Presenter> {

        void setTitle(CharSequence title);

        void setStartTime(String time);

        void setStartTimeLabel(String label);

        void setStopTime(String time);

        void setStopTimeVisible(boolean visible);

        void setDate(String date);

        void setNotes(List<? extends INotePhoto> notePhotos);

        void setPhotos(List<? extends INotePhoto> notePhotos);

        void addFragment(Fragment fragment);

        void setContentFragment(Fragment fragment);

        /**
         * Call startActivityForResult on this view.
         *
         * @param intent
         * @param requestCode
         */
        void startActivityForResult(Intent intent, int requestCode);
    }

    interface ContentCallbacks {
        void onRecordTimeChanged(Date start, Date stop);
        void refresh();
    }
}
