/*
 * Base for edit screens. It replaces the action bar with a custom view that holds discard and done
 * buttons and a title. Discard calls onCancelClick, which finishes by default, while done finishes
 * only when the subclass's onDoneClick returns true. The screen slides in from the bottom on
 * create and out to the bottom on finish.
 */
package com.taltevik.workorders.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.taltevik.workorders.R;

public abstract class BaseEditActivity extends BaseActivity {

	private View mTitleContainer;
	private TextView mTitleTextView;

	/**
	 * A false result from onDoneClick keeps the screen open.
	 */
	private View.OnClickListener mActionBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.actionbar_discard) {
				onCancelClick();
			} else if (id == R.id.actionbar_done) {

				if (onDoneClick()) {
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the screen animates in from the bottom.
		overridePendingTransition(R.anim.enter_bottom, R.anim.exit_out);

		super.onCreate(savedInstanceState);
		setUpActionBar();
	}

	/**
	 * super puts the themed title on the action bar, whose own title setUpActionBar hides. The
	 * visible text goes into the custom view, which is hidden for an empty title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		if (!TextUtils.isEmpty(title)) {
			mTitleTextView.setText(title);
			mTitleContainer.setVisibility(View.VISIBLE);
		} else {
			mTitleContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(int resId) {
		setTitle(getString(resId));
	}

	protected abstract boolean onDoneClick();

	protected void onCancelClick() {
		finish();
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {

			Context context = actionBar.getThemedContext();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View actionBarView = inflater.inflate(R.layout.actionbar_title_cancel_done, null);
			actionBarView.findViewById(R.id.actionbar_discard).setOnClickListener(mActionBarListener);
			((FrameLayout) actionBarView.findViewById(R.id.actionbar_done)).setOnClickListener(mActionBarListener);

			mTitleContainer = actionBarView.findViewById(R.id.actionbar_title);
			mTitleTextView = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			// The mask covers custom, title and home, and only custom is turned on, so the
			// built-in title and home are hidden.
			actionBar.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME
			);
			actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT
			));
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation with one that slides out to the bottom.
		overridePendingTransition(0, R.anim.exit_bottom);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard using the title view's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTitleContainer.getWindowToken(), 0);
	}
}
