/*
 * LinearLayout that builds its children from a ListAdapter. An observer registered on the adapter
 * rebuilds the children on each change and reuses existing children as convert views. When an
 * adapter with stable ids is invalidated, the view state is saved and then restored once items
 * return.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class GranularList extends LinearLayout {
  private ListAdapter mAdapter;
  private AdapterDataSetObserver mAdapterObserver;
  private int mItemCount, mOldItemCount;

  public GranularList(Context context) {
    super(context);
    init();
  }

  public GranularList(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GranularList(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public void setAdapter(ListAdapter newAdapter) {
    // Setting an adapter adds no children; they appear only after the adapter reports a change.
    if (newAdapter != mAdapter) {
      if (mAdapter != null) {
        mAdapter.unregisterDataSetObserver(mAdapterObserver);
      }
      if (newAdapter != null) {
        newAdapter.registerDataSetObserver(mAdapterObserver);
      }
    }
    mAdapter = newAdapter;
  }

  private void init() {
    mAdapter = null;
    mAdapterObserver = new AdapterDataSetObserver();
  }

  private class AdapterDataSetObserver extends DataSetObserver {
    private Parcelable mInstanceState = null;

    @Override
    public void onChanged() {
      mOldItemCount = mItemCount;
      mItemCount = mAdapter.getCount();
      // State saved by onInvalidated is restored only when the count goes from 0 to more than 0.
      if (mAdapter.hasStableIds() && mInstanceState != null
        && mOldItemCount == 0 && mItemCount > 0) {
        GranularList.this.onRestoreInstanceState(mInstanceState);
        mInstanceState = null;
      }
      updateItems();
      requestLayout();
    }

    @Override
    public void onInvalidated() {
      if (mAdapter.hasStableIds()) {
        // Save the instance state
        mInstanceState = GranularList.this.onSaveInstanceState();
      }
      mOldItemCount = mItemCount;
      mItemCount = 0;
      requestLayout();
    }
  }

  private void updateItems() {
    int count = getChildCount(), index = 0;

    // Surplus children are removed from the end: 5 children and 3 items remove indexes 4 and 3.
    for (int i = 0; i < count - mItemCount; i++) {
      removeViewAt(count - i - 1);
    }

    while (index < mAdapter.getCount()) {
      View view = getChildAt(index);
      View newView = mAdapter.getView(index, view, this);

      // For an existing child the returned view is not attached, so only changes made to the
      // passed child show.
      if (view == null) {
        addView(newView);
      }
      index++;
    }
  }

  public int getCount() {
    // Needs an adapter to have been set.
    return mAdapter.getCount();
  }
}
