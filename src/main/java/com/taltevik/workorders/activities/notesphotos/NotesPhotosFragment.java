/*
 * Shows a list of notes or photos in a RecyclerView, one NotesPhotosView per row. The host calls
 * setData after the view is created, which passes the items, the edit flag and the action listener
 * to the adapter and refreshes it. The adapter changes its view type whenever the flag or the
 * listener changes, so rows are rebuilt with the new settings.
 */
package com.taltevik.workorders.activities.notesphotos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.views.workorder.NotesPhotosView;
import com.taltevik.workorders.vtl.DividerItemDecoration;

import java.util.List;

public class NotesPhotosFragment extends Fragment {
    private Adapter mAdapter;
    private RecyclerView mRecyclerView;
    protected Context mContext;

    /**
     * @return the divider decorator appropriate for the recycler view
     */
    protected DividerItemDecoration getDividerDecorator() {
        return new DividerItemDecoration(mContext, R.drawable.divider_woda_padding_large);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_simple_recycler_view, container, false);

        // Must be set before the divider and padding lookups below, which both use it.
        mContext = getActivity();

        mRecyclerView = v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(getDividerDecorator());
        // Default top and bottom padding; setPadding can replace it afterwards.
        final int padding = mContext.getResources().getDimensionPixelSize(R.dimen.padding_large);
        mRecyclerView.setPadding(0, padding, 0, padding);

        return v;
    }

    /**
     * Needs onCreateView to have run first, as do setNestedScrollingBehavior and setData.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mRecyclerView.setPadding(left, top, right, bottom);
    }

    public void setNestedScrollingBehavior() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public void setData(List<? extends INotePhoto> items, boolean optAllowActions, NotesPhotosView.OnActionListener optListener) {
        mAdapter.setData(items, optAllowActions, optListener);
        // Always a full refresh; no per-item change notifications are sent.
        mAdapter.notifyDataSetChanged();
    }

    static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private List<? extends INotePhoto> mData;
        private NotesPhotosView.OnActionListener mListener;
        private boolean mEnabled;
        private int mViewType;

        void setData(List<? extends INotePhoto> data, boolean enabled, NotesPhotosView.OnActionListener listener) {
            // Example: a first call with enabled true and a listener moves the type from 0 to 1. A
            // later call with the same flag and the same listener object keeps 1, while a
            // different listener instance moves it to 2.
            if (enabled != mEnabled || listener != mListener) {
                mViewType++;
            }
            mData = data;
            mEnabled = enabled;
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The listener and enabled flag are fixed when a row view is created. A later setData
            // that changes them switches the view type, so rows are created again.
            NotesPhotosView v = new NotesPhotosView(viewGroup.getContext(), mListener, mEnabled);
            ViewUtils.setLayoutParams(v);
            return new ViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row shares one type, so after a change, holders made under the old type are
            // not reused.
            return mViewType;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindView(mData.get(position));
        }

        @Override
        public int getItemCount() {
            // Zero until setData has run, and also when it was given null.
            return mData != null ? mData.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(NotesPhotosView item) {
                super(item);
            }

            void bindView(INotePhoto item) {
                ((NotesPhotosView) itemView).setData(item);
            }
        }
    }
}
