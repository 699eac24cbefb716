/*
 * Builds read-only rows that show a task's type and, for some task types, its depth, stacking each
 * row as a TaskTypeActualView in a vertical LinearLayout. GetViewsForTask picks the rows from the
 * task type string. CreateView strips each row down to a label and a value, and GetPixelsForDips
 * converts the dp sizes used for padding and row height.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.utils.ViewUtils;

public class TaskTypeActualView extends ActualContainerView {

	public TaskTypeActualView(Context context) {
		super(context);
	}

	public TaskTypeActualView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaskTypeActualView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TaskTypeActualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void setValue(String value) {
		mValue.setText(value);
	}

	/**
	 * The types tilling, scouting and other give one type row, while irrigation and soil_sampling
	 * add a depth row. Any other type returns the padded layout with no rows. Labels come from the
	 * task definition's translated keys when a definition exists, and from fixed string resources
	 * otherwise.
	 */
	public static LinearLayout GetViewsForTask(Context context, Task task) {

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ViewUtils.setLayoutParams(ll);
		int padding = GetPixelsForDips(context, 4);
		ll.setPadding(0, padding, 0, padding);

		SIUnits siUnits;
		TaskTypeActualView typeView;
		switch (task.getTaskType()) {
			case "tilling":
			case "scouting":
			case "other":
				typeView = TaskTypeActualView.CreateView(context);
				if (task.getTaskDefinition() != null){
					typeView.setText(task.getTaskDefinition().getTaskAttributes().getType().getTranslatedKey());
				} else {
					typeView.setText(R.string.type);
				}
				typeView.setValue(TaskUtils.getTranslatedTypeValue(context, task, task.getTaskDefinition()));
				ll.addView(typeView);
				break;
			case "irrigation":
			case "soil_sampling":
				siUnits = SIUnits.getInstance(context);
				typeView = TaskTypeActualView.CreateView(context);
				if (task.getTaskDefinition() != null){
					typeView.setText(task.getTaskDefinition().getTaskAttributes().getType().getTranslatedKey());
				} else {
					typeView.setText(R.string.type);
				}
				typeView.setValue(TaskUtils.getTranslatedTypeValue(context, task,
						task.getTaskDefinition()));
				ll.addView(typeView);

				typeView = TaskTypeActualView.CreateView(context);
				if (task.getTaskDefinition() != null){
					typeView.setText(task.getTaskDefinition().getTaskAttributes().getDepth().getTranslatedKey());
				} else {
					typeView.setText(R.string.depth);
				}
				// With a depth unit id, the stored depth is joined to that unit's display name
				// through a two-string format resource. Without one, TaskUtils supplies the
				// translated depth text.
				if (!TextUtils.isEmpty(task.getTaskAttribute().getDepthUnitId())){
					typeView.setValue(context.getString(R.string.concat_two_strings,
							task.getTaskAttribute().getDepth(),
							siUnits.getUnit(task.getTaskAttribute().getDepthUnitId()).getDisplayName()));
				} else {
					typeView.setValue(TaskUtils.getTranslatedDepthValue(context, task,
							task.getTaskDefinition()));
				}
				ll.addView(typeView);
				break;
		}
		return ll;
	}

	/**
	 * Hides the icon and the add control inherited from ActualContainerView, shows the value text
	 * and gives the row a 32dp minimum height.
	 */
	private static TaskTypeActualView CreateView(Context c) {
		TaskTypeActualView view = new TaskTypeActualView(c);
		// Remove icon drawable
		view.setIconDrawable(null);
		view.mAdd.setVisibility(View.GONE);
		view.mValue.setVisibility(View.VISIBLE);
		View horizontalContainer = view.findViewById(R.id.horizontal_cointainer);
		horizontalContainer.setMinimumHeight(GetPixelsForDips(c, 32));
		return view;
	}

	/**
	 * applyDimension multiplies the dips by the display density and the cast truncates the result,
	 * e.g. 4dp at density 2.625 gives 10.5, stored as 10.
	 */
	private static int GetPixelsForDips(Context c, int dips) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dips, c.getResources().getDisplayMetrics());
	}
}
