/*
 * Feeds a RecyclerView with RecordInfo rows, each showing an operator image, a record date, an
 * operator and two extra-info lines. The list starts empty and is replaced as a whole by setData,
 * and the caller must notify the adapter afterwards. Each bind gives the row a click listener that
 * holds that row's item and passes it to the listener given at construction.
 */
package com.taltevik.workorders.activities.activityrecords;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.activityrecords.model.RecordInfo;
import com.taltevik.workorders.utils.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class ActivityRecordsAdapter extends RecyclerView.Adapter<ActivityRecordsAdapter.ViewHolder> {

	private Context mContext;
	private OnItemClickListener mListener;
	private List<RecordInfo> mData;

	ActivityRecordsAdapter(Context context, OnItemClickListener listener) {
		mContext = context;
		mListener = listener;
		mData = new ArrayList<>();
	}


	public void setData(List<RecordInfo> data) {
		// Keeps the caller's list rather than copying it. A null list is not allowed, because
		// getItemCount calls size on it.
		mData = data;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(mContext).inflate(R.layout.activity_record, parent, false);
		return new ViewHolder(root);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final RecordInfo item = mData.get(position);
		holder.bind(item);
		// A new listener is made on every bind, so a recycled holder reports the item it now shows
		// and not one from an earlier position.
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClick(item);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public interface OnItemClickListener {
		void onItemClick(RecordInfo info);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView mImage;
		private TextView mRecordDate;
		private TextView mOperator;
		private TextView mFirstExtraInfo;
		private TextView mSecondExtraInfo;

		public ViewHolder(View itemView) {
			super(itemView);
			mImage = (ImageView) itemView.findViewById(R.id.image);
			mRecordDate = (TextView) itemView.findViewById(R.id.record_date);
			mOperator = (TextView) itemView.findViewById(R.id.operator);
			mFirstExtraInfo = (TextView) itemView.findViewById(R.id.first_extra_info);
			mSecondExtraInfo = (TextView) itemView.findViewById(R.id.second_extra_info);
		}

		public void bind(RecordInfo info) {
			// When the item is null, the views keep whatever text and image a previous bind left
			// in them.
			if (info != null) {
				ImageLoader.load(info.getOperatorImageUrl(), mImage, null);
				mRecordDate.setText(info.getRecordDate());
				mOperator.setText(info.getOperator());
				mFirstExtraInfo.setText(info.getFirstExtraInfo());
				mSecondExtraInfo.setText(info.getSecondExtraInfo());
			}
		}

		/**
		 * The same listener is set on the row and on the date and operator views, so tapping those
		 * views also reports the item.
		 */
		public void setOnClickListener(View.OnClickListener listener) {
			itemView.setOnClickListener(listener);
			mRecordDate.setOnClickListener(listener);
			mOperator.setOnClickListener(listener);
		}

	}
}
