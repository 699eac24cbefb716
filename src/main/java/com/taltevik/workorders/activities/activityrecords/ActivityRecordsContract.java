/*
 * Pairs the view and presenter interfaces of the records screen. The view receives the prepared
 * record list and launches other screens, and the presenter handles record taps, add requests and
 * returned results.
 */
package com.taltevik.workorders.activities.activityrecords;

import android.content.Intent;

import com.taltevik.workorders.activities.activityrecords.model.RecordInfo;
import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;

import java.util.List;

public interface ActivityRecordsContract {

	interface View extends BaseView<Presenter> {
		void setData(List<RecordInfo> records);

		/**
		 * Has the same signature as Activity's own method, so an activity meets this without extra
		 * code.
		 */
		void startActivityForResult(Intent intent, int requestCode);
	}

	interface Presenter extends BasePresenter {
		void onRecordClicked(RecordInfo info);

		void onAddClicked();

		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

}
