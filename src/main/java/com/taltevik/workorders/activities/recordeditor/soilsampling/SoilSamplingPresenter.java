/*
 * Presents the operator and duration of a soil sampling record and keeps the duration in step with
 * the record's start and end times. start() copies the stored values into the view. The click and
 * result callbacks then change the record through RawRecord and RecordUtils and tell the view
 * whether the duration is locked and enabled. The shared mOperatorHoursLocked flag picks the path:
 * locked recomputes the duration from start and end, unlocked keeps the stored value.
 */
package com.taltevik.workorders.activities.recordeditor.soilsampling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;
import com.taltevik.workorders.dagger.scopes.PerRecord;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.units.SIUnits;

import java.util.Date;

import javax.inject.Inject;

@PerRecord
public class SoilSamplingPresenter implements SoilSamplingContract.Presenter {

    @SuppressWarnings("NullableProblems")
    @Inject
    RawRecord mRecord;

    @SuppressWarnings("NullableProblems")
    @Inject
    Context mContext;

    @SuppressWarnings("NullableProblems")
    @Inject
    SoilSamplingContract.View mView;

    @SuppressWarnings("NullableProblems")
    @Inject
    SIUnits mSIUnits;

    /**
     * Set by updateHoursLockStatus, onDurationChanged, onDurationRemoved and the icon toggle.
     * onRecordTimeChanged reads it to decide between keeping and recomputing the duration.
     */
    private boolean mOperatorHoursLocked; // false if user enters hours manually, true by default

    @Inject
    public SoilSamplingPresenter() {

    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    public void start() {

        // A missing operator or duration element is passed to the view as null. A present duration
        // is converted to seconds by RecordUtils.ParseDurationInSeconds using the injected
        // SIUnits.
        if (mRecord != null) {

            WorkFact operator = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
            if (operator != null) {
                mView.setOperator(operator.getValue().getOrganizationUser());
            } else {
                mView.setOperator(null);
            }

            WorkFact duration = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if (duration != null) {
                mView.setDuration(RecordUtils.ParseDurationInSeconds(mSIUnits, duration), false);
            } else {
                mView.setDuration(null, false);
            }

            updateHoursLockStatus();
        }

    }

    @Override
    public void stop() {

    }

    private void updateHoursLockStatus() {

        mOperatorHoursLocked = true; // Default state : hours is locked and computed from start and end dates.

        if (mRecord != null) {

            // A stored duration stays unlocked only if it was user entered; with no duration
            // element, the default lock stands.
            WorkFact durationWorkFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if (durationWorkFact != null) {
                mOperatorHoursLocked = !durationWorkFact.getUserEntered();
            }

            // Having no operator forces the lock and disables the field. Example: a user-entered
            // duration with an operator is unlocked and enabled; remove the operator and it
            // becomes locked and disabled.
            boolean operatorIsSet = RecordUtils.GetOperator(mRecord) != null;

            mView.setDurationEnabled(operatorIsSet);

            if (!operatorIsSet) {
                mOperatorHoursLocked = true;
            }
        }

        // The second argument tells the view whether valid start and end times exist.
        // onDurationIconClick needs that same condition before it will toggle.
        mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
    }

    @Override
    public void onOperatorClick() {

        if (mRecord != null) {

            OrganizationUser organizationUser = null;

            WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
            if (workFact != null) {
                organizationUser = workFact.getValue().getOrganizationUser();
            }

            // The picked operator comes back through onActivityResult under Picker.Operator's
            // request code.
            Picker picker = Picker.Operator;
            String noneString = mContext.getString(R.string.none);
            Intent intent = ListPickerActivity.GetStartOperatorIntent(mContext, organizationUser, noneString);
            mView.startActivityForResult(intent, picker.getPickerRequestCode());
        }

    }

    @Override
    public void onDurationChanged(long seconds, boolean userEntered) {
        if (mRecord != null) {
            RecordUtils.SetDuration(mSIUnits, mRecord, TemplateElementDefinition.KeyWord.duration, seconds, userEntered);
            // Machine-set durations lock the field and user-entered ones unlock it, so the next
            // time change either recomputes or keeps this value.
            mOperatorHoursLocked = !userEntered;

            mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
            mView.setDuration(seconds, false);
        }
    }

    @Override
    public void onRecordTimeChanged(Date startTime, Date endTime) {

        if (mRecord != null) {

            WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);

            // Example: with an operator set and the duration unlocked, moving the end time keeps
            // the stored duration; with it locked, the duration is recomputed. Without an operator
            // the duration is never recomputed here.
            if ( (!mOperatorHoursLocked && workFact != null)
                    || RecordUtils.GetOperator(mRecord) == null ) {  // Keep the duration if operator hours is unlocked or if an operator is not set
                if (workFact != null) {
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.duration, workFact.getValue(), WorkFact.Policy.UserEntered);
                    mView.setDurationLocked(false, hasValidStartAndEnd());
                }
            } else {
                // A missing date or an end before the start yields null, which deletes the
                // duration rather than storing a partial value.
                Long diff = getStartEndDiff();
                if (diff != null) {
                    onDurationChanged(diff, false); // Cannot be initiated by the user
                } else {
                    onDurationRemoved();
                }
            }

        }
    }

    @Override
    public void onDurationRemoved() {
        if (mRecord != null) {
            WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if (workFact != null) {
                mRecord.deleteRecordElement(workFact);
            }

            // Resetting to locked makes a later time change, with an operator set, recompute the
            // duration from start and end.
            mOperatorHoursLocked = true; // Initialize

            mView.setDurationLocked(true, false);
            mView.setDuration(null, false);
        }
    }

    @Override
    public void onDurationIconClick() {
        if (mRecord != null && hasValidStartAndEnd()) {
            // Toggling needs valid dates to compute from. onRecordTimeChanged then applies the new
            // state. Unlocking with no stored duration falls into the recompute branch, whose
            // onDurationChanged(diff, false) sets the lock back to true.
            mOperatorHoursLocked = !mOperatorHoursLocked;
            mView.setDurationLocked(mOperatorHoursLocked, true);
            onRecordTimeChanged(null, null);
        }
    }

    private Long getStartEndDiff() {
        if (mRecord != null) {
            Date start = RecordUtils.GetDateTime(mRecord, TemplateElementDefinition.KeyWord.start);
            Date end = RecordUtils.GetDateTime(mRecord, TemplateElementDefinition.KeyWord.end);

            // Equal start and end still count as valid. A missing date or an end before the start
            // returns null, which hasValidStartAndEnd reports as false.
            if (start != null && end != null && (start.before(end) || start.equals(end))) {
                return DateTimeUtils.Duration(start, end);
            }
        }

        return null;
    }

    private boolean hasValidStartAndEnd() {
        return getStartEndDiff() != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == Picker.Operator.getPickerRequestCode()) {

            OrganizationUser organizationUser = data.getParcelableExtra("result");
            String operatorId = data.getStringExtra("id");

            if (mRecord != null) {
                // A null result deletes the operator and duration elements and leaves the duration
                // locked and disabled. This happens only when an operator element existed.
                if (organizationUser == null) { // Remove
                    WorkFact workFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.operator);
                    if (workFact != null) {
                        mRecord.deleteRecordElement(workFact);
                        mView.setOperator(null);

                        WorkFact workFactDuration = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.duration);
                        if (workFactDuration != null) {
                            mRecord.deleteRecordElement(workFactDuration);

                            mView.setDuration(null, false);
                        }

                        mOperatorHoursLocked = true;
                        mView.setDurationEnabled(false);
                        mView.setDurationLocked(mOperatorHoursLocked, hasValidStartAndEnd());
                    }
                } else if (!TextUtils.equals(operatorId, organizationUser.getId())) { // Replace workFact only if not same operator
                    WorkFact.Value value = new WorkFact.Value();
                    value.setId(organizationUser.getId());
                    value.setType(TemplateElementDefinition.KeyWord.operator.getObjectLinkEntityName());
                    value.setOrganizationUser(organizationUser);

                    boolean wasOperatorEmpty = RecordUtils.GetOperator(mRecord) == null;
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.operator, value, false, WorkFact.Policy.UserEntered);
                    mView.setOperator(organizationUser);
                    mView.setDurationEnabled(RecordUtils.GetOperator(mRecord) != null);

                    // Select operator time per default only when changing operator from none
                    if (wasOperatorEmpty) {
                        // Clearing the flag first makes onDurationIconClick flip it back to
                        // locked, which recomputes the duration from the dates. If start or end is
                        // invalid, the toggle is refused and the flag stays false.
                        mOperatorHoursLocked = false;
                        onDurationIconClick();
                    }

                }
            }

        }


    }
}
