/*
 * Hosts a single RecordEditorFragment, either created from the launch intent's extras or reused
 * from the one restored under the "record_editor" tag. Date and time picker clicks that reach the
 * activity are forwarded to that fragment. The back key is first offered to bus subscribers as a
 * BackPressedEvent.
 */
package com.taltevik.workorders.activities.recordeditor;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class RecordEditorActivity extends BaseActivity implements DateTimePickerDialog.NoticeDateTimePickerDialogListener {

	private DateTimePickerDialog.NoticeDateTimePickerDialogListener mDateTimePickerDialogListener;
	private Bus mBus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RecordEditorFragment fragment = null;
		// Only a restored activity can already hold the fragment, so on a first launch the lookup
		// is skipped.
		if(savedInstanceState != null)
			fragment = (RecordEditorFragment) getSupportFragmentManager().findFragmentByTag("record_editor");

		if(fragment == null) {
			fragment = new RecordEditorFragment();
			fragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, fragment, "record_editor")
					.commit();
		}

		// Set in both branches, so picker results reach a restored fragment as well as a newly
		// created one.
		mDateTimePickerDialogListener = fragment;

		mBus = ((GranularApplication) getApplication()).getAppComponent().bus();
	}

	@Override
	@Subscribe
	public void onDialogEvent(DialogEvent event) {
		super.onDialogEvent(event);
	}

	@Override
	@Subscribe
	public void onSnackbarEvent(SnackbarEvent event) {
		super.onSnackbarEvent(event);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// The hosted fragment tells the dialogs apart by their tag, so the activity passes them on
		// unchanged.
		if(mDateTimePickerDialogListener != null)
			mDateTimePickerDialogListener.onDialogPositiveClick(dialog);
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		if(mDateTimePickerDialogListener != null)
			mDateTimePickerDialogListener.onDialogNegativeClick(dialog);
	}

	@Override
	public void onBackPressed() {
		BackPressedEvent event = new BackPressedEvent();
		// Otto runs the subscribers during post, so isManaged() read right after it shows whether
		// one of them took the event.
		mBus.post(event);

		//only fall back to the default back handling if no subscriber handled the event
		if(event.isManaged() == false) {
			super.onBackPressed();
		}
	}
}
