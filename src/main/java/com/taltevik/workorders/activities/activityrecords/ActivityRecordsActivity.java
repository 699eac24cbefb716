/*
 * Screen that lists the records of one work order and lets the user open or add a record. onCreate
 * injects the presenter and builds the views in init. It then has the presenter read the work
 * order id from the intent, and only after that calls start, because start uses that id. The
 * presenter calls setData with the prepared rows, which switches between the list and an empty
 * view. Taps on a row, the add button or the empty-state text are passed to the presenter.
 */
package com.taltevik.workorders.activities.activityrecords;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.activityrecords.model.RecordInfo;
import com.taltevik.workorders.utils.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class ActivityRecordsActivity extends BaseActivity implements ActivityRecordsContract.View, View.OnClickListener {

	@Inject
	ActivityRecordsPresenter mPresenter;

	private RecyclerView mRecyclerView;
	private ActivityRecordsAdapter mAdapter;
	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_records);
		// Injection has to happen before the presenter is used below, since mPresenter stays null
		// until then.
		getActivityComponent().inject(this);
		setTitle(getTitle());
		init();
		// Must run before start, which builds its load request from the work order id set here.
		mPresenter.loadActivityData(getIntent(), savedInstanceState);
		mPresenter.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Config.Mixpanel.ViewScreen(this, getString(R.string.screen_activity_records));
	}

	private void init() {

		mEmptyView = findViewById(R.id.empty_view);
		TextView emptyText = (TextView) mEmptyView.findViewById(R.id.empty_text);
		// The add-record label is formatted into the html_underline string, that result is
		// formatted into the empty-state text, and the whole is parsed as HTML so the markup shows
		// as styling.
		emptyText.setText(StringUtils.fromHtml(getString(R.string.activity_records_empty_text, getString(R.string.html_underline, getString(R.string.add_record)))));
		// The empty-state text is clickable and leads to the same add action as the add button,
		// through onClick below.
		emptyText.setOnClickListener(this);

		findViewById(R.id.add_record).setOnClickListener(this);

		mAdapter = new ActivityRecordsAdapter(this, new ActivityRecordsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecordInfo info) {
				mPresenter.onRecordClicked(info);
			}
		});

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		// Returning false for any other item lets the rest of the menu handling continue.
		return false;
	}

	@Override
	public void setData(List<RecordInfo> records) {
		// Null and empty lists both show the empty view, and in that case the adapter keeps
		// whatever data it held before.
		if (records != null && records.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
			mAdapter.setData(records);
			// The adapter's setData does not notify by itself, so the refresh has to be triggered
			// here.
			mAdapter.notifyDataSetChanged();
		} else {
			mRecyclerView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setPresenter(ActivityRecordsContract.Presenter presenter) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_record:
			case R.id.empty_text:
				mPresenter.onAddClicked();
				break;
		}
	}
}
