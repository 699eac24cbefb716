/*
 * Shows an indeterminate white spinner in place of a menu item while a sync runs. The constructor
 * builds the spinner once from dimension resources; animate(true) sets it as the item's action
 * view and animate(false) clears the action view.
 */
package com.taltevik.workorders.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.taltevik.workorders.R;

public class MenuItemSyncAnimator {

    private MenuItem mSyncmMnuItem;
    private ProgressBar mProgressBar;


    public MenuItemSyncAnimator(final Context context, final MenuItem menuItem) {
        mSyncmMnuItem = menuItem;
        initSyncProgressBar(context);
    }

    private void initSyncProgressBar(Context context) {
        int indeterminateSize = context.getResources().getDimensionPixelSize(R.dimen.indeterminate_progress_size);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_small);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        try {
            // The drawable is copied through its constant state and mutated so that the white
            // filter does not tint the shared drawable used by other progress bars. Any exception,
            // such as a null constant state, leaves the default colors.
            Drawable progressDrawable = mProgressBar.getIndeterminateDrawable().getConstantState().newDrawable().mutate();
            progressDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            mProgressBar.setIndeterminateDrawable(progressDrawable);
        } catch (Exception e) {
            //we just don't use the colorfilter
        }
        mProgressBar.setPadding(padding, padding, padding, padding);
        // The side length is the spinner size plus padding on both sides; for example, 24 px with
        // 8 px padding gives a 40 px square.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(indeterminateSize + 2 * padding, indeterminateSize + 2 * padding);
        layoutParams.gravity = Gravity.RIGHT;
        mProgressBar.setLayoutParams(layoutParams);
    }

    public void animate(final boolean start) {
        if (mSyncmMnuItem == null) {
            // Sync Menu item is not initialized yet
            return;
        }
        // Setup the progress bar for the indeterminate progress
        if (start && mSyncmMnuItem.getActionView() == null) {
            mSyncmMnuItem.setActionView(mProgressBar);
        } else if (!start) {
            mSyncmMnuItem.setActionView(null);
        }
    }
}
