/*
 * Shows the record editor screen: start time, stop time, date, notes, photos, a confirm button,
 * and a toolbar with delete and cancel. User actions go to a RecordEditorPresenter taken from the
 * activity's Dagger component, which writes back through the View methods. Full-screen sub-screens
 * are added on top under the tag "fragment" with a back-stack entry. A back-stack listener hides
 * the app bar while a sub-screen shows, then restores the toolbar and tells the presenter once it
 * is gone. Picker dialogs are told apart by the tags "date", "start_time" and "stop_time".
 */
package com.taltevik.workorders.activities.recordeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.notesphotos.NotesPhotosFragment;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.fragments.BaseFragment;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.taltevik.workorders.views.workorder.NotesPhotosView;
import com.taltevik.workorders.vtl.ActualView;
import com.taltevik.workorders.vtl.GranularToolbar;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;

import java.util.Date;
import java.util.List;

public class RecordEditorFragment extends BaseFragment implements RecordEditorContract.View, DateTimePickerDialog.NoticeDateTimePickerDialogListener {

	/**
	 * Set in onCreateView through the FragmentComponent overload of setPresenter, which subclasses
	 * can override to supply another presenter.
	 */
	protected RecordEditorPresenter mPresenter;
	protected View mAppBarLayout;
	private ActualView mStartTime, mStopTime, mDate;
	private Toolbar mToolbar;
	private NotesPhotosFragment mNotesFragment, mPhotosFragment;
	private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener;
	/**
	 * Becomes true when a back-stack change finds a "fragment"-tagged fragment, and false on the
	 * first later change that finds none. This keeps the toolbar restore and onFragmentFinished to
	 * one run per closed sub-screen.
	 */
	private boolean mEntireScreenFragmentDisplayed;

	/**
	 * Shared by the notes and photos lists. Every item is cast to INotePhoto, so a list holding
	 * anything else throws ClassCastException on the first action.
	 */
	private NotesPhotosView.OnActionListener mNotesPhotosActionListener = new NotesPhotosView.OnActionListener() {
		@Override
		public void onRemove(DBManageable item, NotesPhotosView view) {
			mPresenter.onNotePhotoRemoved((INotePhoto) item);
		}

		@Override
		public void onEdit(DBManageable item) {
			mPresenter.onNotePhotoEdit((INotePhoto) item);
		}

		@Override
		public void onContentClicked(DBManageable item) {
			mPresenter.onNotePhotoContentClicked((INotePhoto) item);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record_editor, container, false);
		setPresenter(((BaseActivity) getActivity())
				.getActivityComponent()
				.fragmentComponent()
				.fragmentModule(new FragmentModule(this))
				.build());
		initViews(view);

		// The fragment arguments are copied into an Intent so loadActivityData can read them the
		// same way it reads activity extras.
		Intent dummyIntent = new Intent();
		dummyIntent.putExtras(getArguments());
		mPresenter.loadActivityData(dummyIntent, savedInstanceState);

		setHasOptionsMenu(true);
		// Runs on every back-stack change of the parent fragment manager and only checks whether a
		// fragment tagged "fragment" is currently present.
		mOnBackStackChangedListener = () -> {
			Fragment entireScreenFragment = fragmentManager().findFragmentByTag("fragment");
			if (entireScreenFragment == null) {
				if (mEntireScreenFragmentDisplayed) {
					mEntireScreenFragmentDisplayed = false;
					setupToolbar();
					mPresenter.onFragmentFinished();
					// The editor's analytics screen view is sent again each time a sub-screen
					// closes.
					Config.Mixpanel.ViewScreen(getActivity(), mPresenter.getMixpanelTracker());
				}
			} else {
				mEntireScreenFragmentDisplayed = true;
				mAppBarLayout.setVisibility(View.GONE);

				if (entireScreenFragment instanceof EditActualsFragment)
					Config.Mixpanel.ViewScreen(getActivity(), getString(R.string.screen_add_actuals));
			}
		};
		fragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

		// When a full-screen fragment survives recreation, it is not kept. Its class and arguments
		// go to the presenter and its back-stack entry is popped. The listener is registered
		// above, so it also sees that pop.
		Fragment nestedFragment = fragmentManager().findFragmentByTag("fragment");
		if (nestedFragment != null) {
			mPresenter.shouldRecreateFragment(nestedFragment.getClass(), nestedFragment.getArguments());
			fragmentManager().popBackStack();
		} else {
			// The nulls tell the presenter that no sub-screen was open.
			mPresenter.shouldRecreateFragment(null, null);
		}

		return view;
	}

	protected void setPresenter(FragmentComponent fragmentComponent) {
		mPresenter = fragmentComponent.provideStandaloneRecordEditorPresenter();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (mPresenter != null) {
			mPresenter.start();
			Config.Mixpanel.ViewScreen(getActivity(), mPresenter.getMixpanelTracker());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mPresenter != null) {
			mPresenter.onResume();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The parent fragment manager outlives this view, so the listener is removed to stop it
		// from touching the views of a destroyed layout.
		if (mOnBackStackChangedListener != null) {
			fragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
		}

		if (mPresenter != null) {
			mPresenter.stop();
		}
	}

	protected void initViews(View view) {
		mStartTime = (ActualView) view.findViewById(R.id.start_time);
		mStopTime = (ActualView) view.findViewById(R.id.stop_time);
		mStartTime.removeLeftSpacing();
		mStopTime.removeLeftSpacing();

		mDate = (ActualView) view.findViewById(R.id.date);
		// The date picker passes delete=false, so it has no delete button and
		// onDialogNegativeClick ignores its tag. The time pickers pass true, and their negative
		// click clears the value.
		mDate.setOnClickListener((ActualView.OnClickListener) actualView -> showDatePickerDialog("date", mPresenter.getDate(), false));

		mStartTime.setOnClickListener((ActualView.OnClickListener) actualView -> showDateTimePickerDialog("start_time", mPresenter.getStartTime(), true));
		mStopTime.setOnClickListener((ActualView.OnClickListener) actualView -> showDateTimePickerDialog("stop_time", mPresenter.getStopTime(), true));

		// These lists are placed by the layout. getFragmentById tries the child manager first and
		// then the parent manager.
		mNotesFragment = (NotesPhotosFragment) getFragmentById(R.id.notes_fragment);
		mPhotosFragment = (NotesPhotosFragment) getFragmentById(R.id.photos_fragment);
		mNotesFragment.setNestedScrollingBehavior();
		mPhotosFragment.setNestedScrollingBehavior();

		mNotesFragment.setPadding(0, 0, 0, 0);
		mPhotosFragment.setPadding(0, 0, 0, 0);

		view.findViewById(R.id.confirm).setOnClickListener(view1 -> {

			if (view1.isClickable()) {
				ViewUtils.PreventAccidentalClick(view1);

				// The activity finishes only when the presenter accepts the confirm.
				if (mPresenter.onConfirmClicked())
					onFinish();
			}
		});
		view.findViewById(R.id.notes_container).setOnClickListener(view1 -> mPresenter.onNoteAddClicked());
		view.findViewById(R.id.photos_container).setOnClickListener(view1 -> mPresenter.onPhotoAddClicked());

		mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
		mAppBarLayout = view.findViewById(R.id.app_bar_layout);

		setupToolbar();
	}

	private FragmentManager fragmentManager() {
		return getFragmentManager();
	}

	private Fragment getFragmentById(int id) {
		Fragment result = getChildFragmentManager().findFragmentById(id);
		if (result == null) {
			result = getFragmentManager().findFragmentById(id);
		}

		return result;
	}

	private void showDatePickerDialog(String tag, Date date, boolean delete) {
		// A null date gives the picker no preset time. The delete flag chooses R.string.delete as
		// the negative button label, or no label.
		DateTimePickerDialog timePickerFragment = DateTimePickerDialog.newDateInstance(date != null ? date.getTime() : null,
				delete ? R.string.delete : null);
		timePickerFragment.show(fragmentManager(), tag);
	}

	private void showDateTimePickerDialog(String tag, Date date, boolean delete) {
		DateTimePickerDialog timePickerFragment = DateTimePickerDialog.newDateTimeInstance(date != null ? date.getTime() : null,
				delete ? R.string.delete : null);
		timePickerFragment.show(fragmentManager(), tag);
	}

	protected void onFinish() {
		getActivity().finish();
	}

	/**
	 * Called from initViews and again when a sub-screen closes. It points the activity's action
	 * bar back at this toolbar and shows the app bar that the back-stack listener hid.
	 */
	protected void setupToolbar() {
		((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		// The positive toolbar button is labelled delete and the negative one cancel. Each opens a
		// dialog that only tells the presenter and finishes the activity after the user confirms.
		GranularToolbar.SetUp((AppCompatActivity) getActivity(), getString(R.string.delete), getString(R.string.cancel), new GranularToolbar.Listener() {
			@Override
			public void onPositiveButtonClick() {
				showDeleteConfirmationDialog();
			}

			@Override
			public void onNegativeButtonClick() {
				showCancelWarning();
			}
		});

		mAppBarLayout.setVisibility(View.VISIBLE);
	}

	private void showCancelWarning() {
		GranularDialogFragment.newInstance(null,
				getString(R.string.cancel_and_lose_progress),
				getString(R.string.confirm),
				getString(R.string.cancel),
				(dialog, which) -> {

					mPresenter.onCancelled();
					onFinish();
				}, null).show(getFragmentManager(), "dialog");
	}

	private void showDeleteConfirmationDialog() {
		GranularDialogFragment.newInstance(null,
				getString(R.string.delete_record_confirmation),
				getString(R.string.confirm),
				getString(R.string.cancel),
				(dialog, which) -> {
					mPresenter.onDeleteRecord();
					onFinish();
				}, null).show(fragmentManager(), "dialog");
	}

	@Override
	public void setPresenter(RecordEditorContract.Presenter presenter) {

	}

	@Override
	public void setContentFragment(Fragment fragment) {
		// Skipped once the activity is finishing. commitAllowingStateLoss lets the swap go through
		// even after state is saved, at the cost that the change can be missing after a restore.
		if (getActivity().isFinishing() == false)
			fragmentManager().beginTransaction()
					.replace(R.id.content_fragment, fragment)
					.commitAllowingStateLoss();
	}

	@Override
	public void setTitle(CharSequence title) {
		getActivity().setTitle(title);
		GranularToolbar.SetTitle((AppCompatActivity) getActivity(), title);
	}

	@Override
	public void setStartTime(String time) {
		mStartTime.setValue(time);
	}

	@Override
	public void setStartTimeLabel(String label) {
		mStartTime.setLabel(label);
	}

	@Override
	public void setStopTime(String time) {
		mStopTime.setValue(time);
	}

	@Override
	public void setStopTimeVisible(boolean visible) {
		mStopTime.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setDate(String date) {
		mDate.setValue(date);
	}

	@Override
	public void setNotes(List<? extends INotePhoto> notePhotos) {
		mNotesFragment.setData(notePhotos, true, mNotesPhotosActionListener);
	}

	@Override
	public void setPhotos(List<? extends INotePhoto> notePhotos) {
		mPhotosFragment.setData(notePhotos, true, mNotesPhotosActionListener);
	}

	@Override
	public void addFragment(Fragment fragment) {
		// Posted to the current thread's looper, so the transaction runs after the current call
		// returns. The "fragment" tag and the back-stack entry are exactly what the back-stack
		// listener and onCreateView look for.
		new Handler().post(() -> fragmentManager().beginTransaction()
				.add(android.R.id.content, fragment, "fragment")
				.addToBackStack(null)
				.commitAllowingStateLoss());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes through the host activity's back handling. Returning true marks every menu
		// item as handled, including ones that are not home.
		if (item.getItemId() == android.R.id.home)
			getActivity().onBackPressed();

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mPresenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Assumes only DateTimePickerDialog instances call back here. A tag not listed below is
		// ignored.
		Date selectedDate = ((DateTimePickerDialog) dialog).getDate();

		switch (dialog.getTag()) {
			case "date":
				mPresenter.onDateValueSet(selectedDate);
				break;
			case "start_time":
				mPresenter.onStartTimeValueSet(selectedDate);
				break;
			case "stop_time":
				mPresenter.onStopTimeValueSet(selectedDate);
				break;
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		// There is no "date" case, so a negative click on the date picker leaves the date
		// unchanged.
		switch (dialog.getTag()) {
			case "start_time":
				mPresenter.onStartTimeValueSet(null);
				break;
			case "stop_time":
				mPresenter.onStopTimeValueSet(null);
				break;
		}
	}
}
