/*
 * Drives the records screen. It takes the work order id from the launching intent, asks the loader
 * manager for that order's records, turns them into RecordInfo rows for the view, and opens the
 * record editor to edit or add a record. loadActivityData must run before start, since start reads
 * the id. The loaded records also set mExtraData, which is passed to the editor when a record is
 * added.
 */
package com.taltevik.workorders.activities.activityrecords;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.activityrecords.model.RecordInfo;
import com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.records.HarvestRecord;
import com.taltevik.workorders.records.InputApplicationRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.utils.WorkOrderUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@PerActivity
public class ActivityRecordsPresenter implements ActivityRecordsContract.Presenter, DependencyLoaderManager.OnDataLoadedListener {

	@Inject
	ActivityRecordsContract.View mView;
	@Inject
	Context mContext;

	@FromActivity
	@Inject
	protected DependencyLoaderManager mDependencyLoaderManager;

	private WorkOrder mWorkOrder;
	/**
	 * Holds the equipment of the first loaded record for input-application, tilling, other and
	 * harvest orders. It is null for soil-sampling, scouting and irrigation orders, and before any
	 * records load.
	 */
	private Parcelable mExtraData;

	public static Intent GetStartIntent(Context context, Class<?> cls, String workOrderId) {
		Intent intent = new Intent(context, cls);
		// This key is read back in loadActivityData.
		intent.putExtra("work_order_id", workOrderId);
		return intent;
	}

	@Inject
	protected ActivityRecordsPresenter() {
	}

	@Override
	public void start() {
		// Throws if loadActivityData has not run yet, because mWorkOrder is still null then.
		mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.ActivityRecords(mWorkOrder.getId()), this);
	}

	@Override
	public void stop() {

	}

	@Override
	public void loadActivityData(Intent intent, Bundle savedInstanceState) {
		// Only the id is set here. The object is swapped for a full one only if the work-order
		// loader later reports through dataLoaded.
		mWorkOrder = new WorkOrder();
		mWorkOrder.setId(intent.getStringExtra("work_order_id"));
	}

	@Override
	public void onRecordClicked(RecordInfo info) {
		// A request code of -1 means Android returns no result for this launch, so
		// onActivityResult is not called for it.
		mView.startActivityForResult(RecordEditorPresenter.EditRecordIntent(mContext, mWorkOrder, info.getRecord().getWorkFactSet().getId()), -1);
	}

	@Override
	public void onAddClicked() {
		mView.startActivityForResult(RecordEditorPresenter.AddRecordIntent(mContext, mWorkOrder, mExtraData), -1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void dataLoaded(int loaderId, DBManageable data) {
		switch (loaderId) {
			// Replaces the work order that holds only an id with the loaded order.
			case R.string.work_order_loader:
				mWorkOrder = (WorkOrder) data;
				break;
		}
	}

	@Override
	public void dataLoaded(int loaderId, List<DBManageable> results) {

	}

	@Override
	public void recordsLoaded(int loaderId, List<Record> records) {
		processRecords(records);
	}

	private void processRecords(List<Record> records) {
		List<RecordInfo> preparedRecords = new ArrayList<>();
		// If mWorkOrder is null or the list is null or empty, an empty row list goes to the view,
		// which then shows its empty state.
		if (mWorkOrder != null && records != null && records.size() > 0) {
			WorkOrderUtils.WorkOrderType workOrderType = WorkOrderUtils.getWorkOrderType(mWorkOrder);
			for (Record record : records) {
				preparedRecords.add(RecordInfo.GetRecordInfo(mContext, record, workOrderType));
			}
		}

		// On a null or empty list this changes nothing, so mExtraData keeps its value from the
		// previous load.
		extractPerRecordData(records);

		mView.setData(preparedRecords);
	}

	private void extractPerRecordData(List<Record> records) {
		if (records != null && records.size() > 0) {
			WorkOrderUtils.WorkOrderType workOrderType = WorkOrderUtils.getWorkOrderType(mWorkOrder);
			switch (workOrderType) {
				case InputApplication:
				case Tilling:
				case Other:
					// Only the first record is read, and for these order types the cast requires
					// it to be an InputApplicationRecord.
					InputApplicationRecord ia = (InputApplicationRecord) records.get(0);
					mExtraData = ia.getEquipment();
					break;
				case SoilSampling:
				case Scouting:
				case Irrigation:
					mExtraData = null;
					break;
				case Harvest:
					// For harvest orders the first record must be a HarvestRecord, or this cast
					// throws.
					HarvestRecord hr = (HarvestRecord) records.get(0);
					mExtraData = hr.getEquipment();
					break;
			}
		}
	}
}
