/*
 * Pages through task images in a ViewPager. Each page is read either from a Cursor or from a list
 * of TaskFile, and the cursor wins whenever one was given. Every page is a new SlideImageView
 * given a content URL, an image URI, a caption and the screen size in pixels. The pager removes
 * that view from the container when it destroys the page.
 */
package com.taltevik.workorders.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.views.SlideImageView;

import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {

    private List<TaskFile> mData;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private Cursor mCursor;

    public ImageSlideAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        // Requires a non-null cursor; the position set here matters little, because each page
        // moves the cursor to its own row.
        cursor.moveToFirst();
        mContext = context;
        calculateWidthAndHeight();
    }

    public ImageSlideAdapter(Context context, List<TaskFile> taskFileList) {
        mContext = context;
        mData = taskFileList;
        calculateWidthAndHeight();
    }

    private void calculateWidthAndHeight() {
        // The context must be an Activity, as the cast needs. The display size is measured once
        // here and passed to every page.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mHeight = metrics.heightPixels;
        mWidth = metrics.widthPixels;
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : (mData != null ? mData.size() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SlideImageView slideImageView = new SlideImageView(mContext);
        updateViewFromModel(slideImageView, position);
        container.addView(slideImageView);
        return slideImageView;
    }

    private void updateViewFromModel(SlideImageView slideImageView, int position) {
        if (mCursor != null) {
            // The cursor is shared by all pages, so it is moved before each read. These column
            // names must match the cursor's columns.
            mCursor.moveToPosition(position);
            slideImageView.setAttributes(CursorUtils.getString(mCursor, "file_record_file_content_url"),
                    CursorUtils.getString(mCursor, "image_uri"),
                    CursorUtils.getString(mCursor, "caption"),
                    mWidth, mHeight);
        } else {
            TaskFile taskFile = mData.get(position);
            slideImageView.setAttributes(taskFile
                            .getFileRecord().getFileContentUrl(),
                    taskFile.getImageUri(), taskFile.getCaption(),
                    mWidth, mHeight);
        }
    }
}
