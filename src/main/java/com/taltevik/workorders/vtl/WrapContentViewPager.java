/*
 * ViewPager whose height follows one chosen child. Once measureForView names a view, every measure
 * pass sizes the pager to that view's height. Until then, ordinary ViewPager sizing applies. The
 * pager also stops its parent from intercepting touches from a down event until the matching up.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentViewPager extends ViewPager
{
	private View mView;

	public WrapContentViewPager(Context context)
	{
		super(context);
	}

	public WrapContentViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mView == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// MEASURED_SIZE_MASK with AT_MOST acts as an effectively unbounded height limit, so the
		// view reports its natural height. That height is then forced as EXACTLY on the pager.
		mView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
		int height = mView.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}


	/**
	 * requestLayout triggers a new measure pass against the chosen view.
	 */
	public void measureForView(View view)
	{
		mView = view;
		requestLayout();
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		return super.onInterceptTouchEvent(ev);
	}
}
