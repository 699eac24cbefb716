/*
 * Declares the two sides of the plan-seed screen. The activity implements View so the presenter
 * can send it seeds, the editable flag, dialogs, refreshes and the request to finish. Presenter
 * receives lifecycle, click, edit and result callbacks and supplies the crop, remaining-area and
 * per-seed totals that the list binds; setComponent is called with the activity's component right
 * after injection.
 */
package com.taltevik.workorders.activities.planseed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.dagger.components.ActivityComponent;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;

import java.util.List;

/**
 * This specifies the contract between the view and presenter.
 */
public interface PlanSeedContract
{
	interface View extends BaseView<Presenter>
	{
		void onFinish();

		void showDialog(
			String title,
			String message,
			String positiveText,
			String negativeText,
			DialogInterface.OnClickListener positiveButton,
			DialogInterface.OnClickListener negativeButton);

		void setIsEditable(boolean isEditable);

		void setPlannedSeeds(List<TaskSeed> plannedSeeds);

		void refresh();

		void refreshSingle(int position);

		/**
		 * Has the same signature as Activity.startActivityForResult, so an activity meets it
		 * without an override.
		 */
		void startActivityForResult(Intent intent, int requestCode);
	}

	interface Presenter extends BasePresenter
	{
		void setComponent(ActivityComponent component);

		void onAddSeedClick();

		void onSeedClick(TaskSeed taskSeed);

		void onPlannedRateChanged(TaskSeed taskSeed, String rate);

		void onPlannedAreaChanged(TaskSeed taskSeed, String area);

		void onRemoveSeed(TaskSeed taskSeed);

		void onConfirmClick();

		void onActivityResult(int requestCode, int resultCode, Intent intent);

		void onSaveInstanceState(Bundle outState);

		void onCancelPressed();

		void onBackPressed();

		Pair<ValueUnit, Double> getRemainingToPlant();

		Pair<String, CropPreference> getCropTypeDetails();

		/**
		 * The activity exposes this to its seed rows as getPlannedQuantity.
		 */
		Pair<Double, Unit> getPlannedTotal(TaskSeed taskSeed);
	}
}
