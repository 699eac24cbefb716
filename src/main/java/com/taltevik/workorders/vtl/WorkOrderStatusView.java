/*
 * Compound LinearLayout holding the start, cancel-start, pause, resume, small-resume and complete
 * buttons for a work order. Button taps become StatusType changes through setStatus. setStatus
 * switches which buttons are visible and posts a WorkOrderStatusChangeEvent on the Otto bus when
 * the shown status actually changes. mCurrentStatus records the status now shown and is compared
 * on every call. COMPLETE_PENDING is special: it only posts the event and leaves both the buttons
 * and mCurrentStatus unchanged.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.events.WorkOrderStatusChangeEvent;
import com.taltevik.workorders.model.StatusType;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class WorkOrderStatusView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Marked for injection, but init also assigns it directly from the application component's
	 * bus.
	 */
	@Inject Bus mBus;
	private View mStartButton;
	private View mCompleteButton;
	private View mResumeButton;
	private View mResumeSmallButton;
	private View mCancelStartButton;
	private View mPauseButton;
	private View mCancelPauseContainer;
	/**
	 * The status now shown. It starts as ASSIGNED and is the "old" status in posted events.
	 */
	StatusType mCurrentStatus;


	public WorkOrderStatusView(Context context)
	{
		super(context);
		init(context);
	}


	public WorkOrderStatusView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}


	public WorkOrderStatusView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}


	public WorkOrderStatusView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}


	/**
	 * Every constructor goes through here, so each instance inflates its layout, wires all click
	 * listeners and picks up the bus.
	 */
	private void init(Context context)
	{
		inflate(getContext(), R.layout.vtl_work_order_status_view, this);
	    setOrientation(VERTICAL);
		setBackgroundColor(ContextCompat.getColor(context, R.color.gray1_60p));
		mCurrentStatus = StatusType.ASSIGNED; // Default to not-started

		mStartButton = findViewById(R.id.start_button);
		mStartButton.setOnClickListener(this);
		mCompleteButton = findViewById(R.id.complete_button);
		mCompleteButton.setOnClickListener(this);
		mResumeButton = findViewById(R.id.resume_button);
		mResumeButton.setOnClickListener(this);
		mResumeSmallButton = findViewById(R.id.resume_small_button);
		mResumeSmallButton.setOnClickListener(this);
		mCancelPauseContainer = findViewById(R.id.cancel_pause_container);
		mCancelStartButton = findViewById(R.id.cancel_start_button);
		mCancelStartButton.setOnClickListener(this);
		mPauseButton = findViewById(R.id.pause_button);
		mPauseButton.setOnClickListener(this);
        mBus = ((GranularApplication) context.getApplicationContext()).getAppComponent().bus();
	}


	/**
	 * Start, cancel-start and pause log an analytics tap before changing status. Resume and
	 * complete change status without logging. Each tap notifies the bus through the one-argument
	 * setStatus.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.start_button:
				Config.Mixpanel.TapButton(view.getContext(), view.getContext().getString(R.string.button_start), view.getContext().getString(R.string.screen_work_order_details));
				setStatus(StatusType.IN_PROGRESS);
				break;
			case R.id.cancel_start_button:
				Config.Mixpanel.TapButton(view.getContext(), view.getContext().getString(R.string.button_cancel_start), view.getContext().getString(R.string.screen_work_order_details));
				setStatus(StatusType.ASSIGNED);
				break;
			case R.id.pause_button:
				Config.Mixpanel.TapButton(view.getContext(), view.getContext().getString(R.string.button_pause), view.getContext().getString(R.string.screen_work_order_details));
				setStatus(StatusType.PAUSED);
				break;
			case R.id.resume_small_button:
			case R.id.resume_button:
				setStatus(StatusType.IN_PROGRESS);
				break;
			case R.id.complete_button:
				setStatus(StatusType.COMPLETE_PENDING);
				break;
		}
	}


	/**
	 * @param status status value to change the state of start/pause/Cancel/Resume/Complete buttons
	 * @param sendNotification Whether to publish a notification telling the observers about the status update
	 */
	public void setStatus(StatusType status, boolean sendNotification)
	{
		// Re-enables first, so a status set after NOT_CHANGEABLE makes the buttons usable again.
		setEnabled(true);
		switch (status)
		{
			// Disables every button and suppresses the event, but leaves button visibility as it
			// was. NOT_CHANGEABLE is still recorded as mCurrentStatus below.
			case NOT_CHANGEABLE:
				setEnabled(false);
				sendNotification = false;
				break;
			case PAUSED:
				setStatusPaused();
				break;
			case COMPLETE:
				setStatusComplete();
				break;
			case IN_PROGRESS:
				setStatusInProgress();
				break;
			case COMPLETE_PENDING:
				// Posts the current status and COMPLETE_PENDING, then returns. This skips both the
				// visibility change and the mCurrentStatus update, so a later setStatus still
				// compares against the previous status.
				if (mCurrentStatus != status && sendNotification && mBus != null)
				{
					mBus.post(new WorkOrderStatusChangeEvent(mCurrentStatus, status, this, status.popFlag()));
				}
				return; // Return without providing a state change on a 'PENDING COMPLETE'!
			// Every other value, including ASSIGNED, shows the not-started layout.
			default: // Default to not-started
				setStatusAssigned();
				break;
		}

		StatusType oldStatus = mCurrentStatus;
		mCurrentStatus = status;

		// For example, going from IN_PROGRESS to PAUSED posts an event carrying IN_PROGRESS and
		// PAUSED. Setting PAUSED again posts nothing, because the old and new status are equal.
		if ((oldStatus != status) && sendNotification && mBus != null)
		{
			mBus.post(new WorkOrderStatusChangeEvent(oldStatus, status, this, status.popFlag()));
		}
	}


	public void setStatus(StatusType status)
	{
		setStatus(status, true);
	}


	/**
	 * Paused layout: complete and small resume are shown.
	 */
	private void setStatusPaused()
	{
		mStartButton.setVisibility(View.GONE);
		mCompleteButton.setVisibility(View.VISIBLE);
		mResumeButton.setVisibility(View.GONE);
		mCancelPauseContainer.setVisibility(View.GONE);
		mResumeSmallButton.setVisibility(View.VISIBLE);
	}


	/**
	 * Complete layout: only the full-size resume is shown.
	 */
	private void setStatusComplete()
	{
		mStartButton.setVisibility(View.GONE);
		mCompleteButton.setVisibility(View.GONE);
		mResumeButton.setVisibility(View.VISIBLE);
		mCancelPauseContainer.setVisibility(View.GONE);
		mResumeSmallButton.setVisibility(View.GONE);
	}


	/**
	 * In-progress layout: complete and the cancel/pause container are shown.
	 */
	private void setStatusInProgress()
	{
		mStartButton.setVisibility(View.GONE);
		mCompleteButton.setVisibility(View.VISIBLE);
		mResumeButton.setVisibility(View.GONE);
		mCancelPauseContainer.setVisibility(View.VISIBLE);
		mResumeSmallButton.setVisibility(View.GONE);

	}


	/**
	 * Not-started layout: only start is shown.
	 */
	private void setStatusAssigned()
	{
		mStartButton.setVisibility(View.VISIBLE);
		mCompleteButton.setVisibility(View.GONE);
		mResumeButton.setVisibility(View.GONE);
		mCancelPauseContainer.setVisibility(View.GONE);
		mResumeSmallButton.setVisibility(View.GONE);
	}


	/**
	 * Besides the view itself, this toggles each individual button, so NOT_CHANGEABLE blocks taps
	 * even on the buttons that stay visible.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		mStartButton.setEnabled(enabled);
		mCompleteButton.setEnabled(enabled);
		mResumeButton.setEnabled(enabled);
		mResumeSmallButton.setEnabled(enabled);
		mCancelStartButton.setEnabled(enabled);
		mPauseButton.setEnabled(enabled);
	}

}
