/*
 * Fragment for editing a transfer's lot and Bol numbers, note and quality metrics. onViewCreated
 * binds the views and wires the click and focus listeners, then passes the arguments to the
 * injected presenter and starts it. The presenter fills the screen through the setters and reads
 * it back through getLotValue, getBolValue and getViewModel when confirm is pressed. A field's
 * hint is part of its value: retrieveValue turns a non-empty hint into the load-id placeholder
 * string, and focusing a field clears the hint.
 */
package com.taltevik.workorders.activities.editharvestload.editdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.workorderdetails.InjectableMVPContentFragment;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.views.QualityMetricView;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EditHarvestDetailsFragment extends InjectableMVPContentFragment
        implements EditHarvestDetailsContract.View, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Fragment arguments are kept by the FragmentManager, so the presenter can still read them
     * after the fragment is recreated.
     */
    public static EditHarvestDetailsFragment NewInstance(@NonNull Bundle args) {
        EditHarvestDetailsFragment fragment = new EditHarvestDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injected through inject(); onViewCreated checks it for null before loading, but the click
     * handlers and reloadField use it without a check.
     */
    @Inject
    EditHarvestDetailsPresenter mPresenter;

    @FromActivity
    @Inject
    Context mContext;

    /**
     * Receives focus before note and confirm actions so that neither text field still holds it.
     */
    private View mBottomFocusStealer;
    private GranularEditText mLotNumber;
    private GranularEditText mBolNumber;
    private LinearLayout mQualityMetricsContainer;
    private GranularTextView mEmptyQualityMetrics;
    private GranularButton mAddNote;
    private GranularTextView mNote;
    private LinearLayout mNoteContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vtl_fragment_edit_transfer_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        // Assign view variable after it's created
        mBottomFocusStealer = view.findViewById(R.id.bottom_focus_stealer);

        View lotContainer = view.findViewById(R.id.lot_container);
        mLotNumber = view.findViewById(R.id.lot_number);
        View lotPlus = view.findViewById(R.id.generate_lot_number);
        View bolContainer = view.findViewById(R.id.bol_container);
        mBolNumber = view.findViewById(R.id.bol_number);
        View bolPlus = view.findViewById(R.id.generate_bol_number);
        mQualityMetricsContainer = view.findViewById(R.id.quality_metrics_container);
        mEmptyQualityMetrics = view.findViewById(R.id.empty_quality_metrics);
        mAddNote = view.findViewById(R.id.add_note);
        mNote = view.findViewById(R.id.note);
        mNoteContainer = view.findViewById(R.id.note_container);
        GranularButton confirmButton = view.findViewById(R.id.confirm_button);

        // Set Listeners
        lotContainer.setOnClickListener(this);
        // Tapping a container only moves focus into its field, and the click sound is turned off
        // for that tap.
        lotContainer.setSoundEffectsEnabled(false);
        mLotNumber.setOnFocusChangeListener(this);
        lotPlus.setOnClickListener(this);

        bolContainer.setOnClickListener(this);
        bolContainer.setSoundEffectsEnabled(false);
        mBolNumber.setOnFocusChangeListener(this);
        bolPlus.setOnClickListener(this);

        mAddNote.setOnClickListener(this);
        mNoteContainer.setOnClickListener(this);

        confirmButton.setOnClickListener(this);

        View scrollView = view.findViewById(R.id.scroll_view);
        ViewUtils.LoseFocusWhenScrolling(scrollView, view);

        // Load transfer data
        if (mPresenter != null) {
            mPresenter.loadArguments(getArguments());
            mPresenter.start();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, so getActivity() is non-null when the title is set.
        getActivity().setTitle(getResources().getString(R.string.edit_details));
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.Mixpanel.ViewScreen(mContext, getString(R.string.screen_add_harvest_load_details));
    }

    @Override
    public void onClick(View view) {
        // The containers forward focus to their fields, the two generate buttons fill a field from
        // the load id, and the note and confirm buttons first move focus to mBottomFocusStealer.
        switch(view.getId()) {
            case R.id.lot_container:
                mLotNumber.requestFocus();
                break;
            case R.id.bol_container:
                mBolNumber.requestFocus();
                break;
            case R.id.add_note:
            case R.id.note_container:
                mBottomFocusStealer.requestFocus();
                mPresenter.onNoteClicked();
                break;
            case R.id.confirm_button:
                mBottomFocusStealer.requestFocus();
                mPresenter.onConfirmClicked();
                break;
            case R.id.generate_lot_number:
                reloadField(mLotNumber);
                break;
            case R.id.generate_bol_number:
                reloadField(mBolNumber);
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only gaining focus matters. Clearing the hint changes the result of retrieveValue: after
        // generate with no load id, the field shows the use_load_id hint; once tapped, the hint is
        // gone and getLotValue returns "" instead of the placeholder.
        if (b) {
            GranularEditText editText = null;
            int id = view.getId();
            switch (id) {
                case R.id.lot_number:
                    editText = mLotNumber;
                    break;
                case R.id.bol_number:
                    editText = mBolNumber;
                    break;
            }
            if (editText != null) {
                editText.setHint("");
                ViewUtils.ShowSoftKeyboard(editText);
                // Moves the cursor to the end of the existing text rather than leaving it at the
                // start.
                editText.setSelection(editText.getText().toString().length());
            }
        }
    }

    @Override
    public void updateViews(@NonNull EditHarvestDetailsContract.TransferType type) {
        // Only TO_EQUIPMENT changes visibility, and a later setViewModel with metrics shows the
        // container again, so call order decides what stays on screen.
        if (type == EditHarvestDetailsContract.TransferType.TO_EQUIPMENT) {
            mQualityMetricsContainer.setVisibility(View.GONE);
            mEmptyQualityMetrics.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLotHint(String value) {
        mLotNumber.setHint(value);
    }

    @Override
    public void setLotValue(String value) {
        mLotNumber.setText(value);
    }

    @Override
    public void setBolHint(String value) {
        mBolNumber.setHint(value);
    }

    @Override
    public void setBolValue(String value) {
        mBolNumber.setText(value);
    }

    @Override
    public void setMessage(String note) {
        // A null or empty note shows the add-note button; any other text hides the button and
        // shows the note container.
        if (note != null && !note.isEmpty()) {
            mAddNote.setVisibility(View.GONE);
            mNoteContainer.setVisibility(View.VISIBLE);
            mNote.setText(note);
        } else {
            mAddNote.setVisibility(View.VISIBLE);
            mNoteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With no load id, the field is emptied and shows the use_load_id hint, which retrieveValue
     * turns into that string; with load id "L7", the field text becomes "L7".
     */
    private void reloadField(GranularEditText field) {
        if (TextUtils.isEmpty(mPresenter.getLoadId())) {
            field.setText("");
            field.setHint(R.string.use_load_id);
        } else {
            field.setText(mPresenter.getLoadId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getLotValue() {
        return retrieveValue(mLotNumber);
    }

    @Override
    public String getBolValue() {
        return retrieveValue(mBolNumber);
    }

    /**
     * Typed text wins; an empty field with no hint gives ""; an empty field with any non-empty
     * hint gives the use_load_id string, even if setLotHint put different text in the hint.
     */
    private String retrieveValue(@NonNull GranularEditText field) {
        CharSequence value = field.getText();
        CharSequence hint = field.getHint();

        if (!TextUtils.isEmpty(value)) {
            return value.toString();
        } else if (TextUtils.isEmpty(hint)) {
            return "";
        } else {
            return getString(R.string.use_load_id);
        }
    }

    @Override
    public List<QualityMetricView> getViewModel() {
        // Casts every child, so the container may hold only QualityMetricView children; the list
        // holds the live views, not copies.
        List<QualityMetricView> views = new ArrayList<>();
        for (int i = 0; i < mQualityMetricsContainer.getChildCount(); i++) {
            views.add((QualityMetricView) mQualityMetricsContainer.getChildAt(i));
        }
        return views;
    }

    @Override
    public void setViewModel(List<QualityMetricView> viewModel) {
        // A non-empty list replaces all children. A null or empty list only hides the container,
        // so its old children remain and getViewModel still returns them.
        if (viewModel != null && viewModel.size() > 0) {
            // Existing children are removed first, so views obtained from getViewModel have no
            // parent and can be added again.
            mQualityMetricsContainer.removeAllViews();

            for (QualityMetricView metricView : viewModel) {
                mQualityMetricsContainer.addView(metricView);
            }

            mQualityMetricsContainer.setVisibility(View.VISIBLE);
            mEmptyQualityMetrics.setVisibility(View.GONE);
        } else {
            mQualityMetricsContainer.setVisibility(View.GONE);
            mEmptyQualityMetrics.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void inject() {
        // Builds the work-order presenter component with this fragment as the view module
        // argument, then injects mPresenter and mContext only when the component field is
        // non-null.
        setComponent(((BaseActivity) getActivity())
                .getActivityComponent()
                .workOrderPresenterComponent()
                .workOrderPresenterModule(new WorkOrderPresenterModule(this, null))
                .build());
        if (mWorkOrderPresenterComponent != null) {
            mWorkOrderPresenterComponent.inject(this);
        }
    }

    // MVP Contract

    @Override
    public void setPresenter(EditHarvestDetailsContract.Presenter presenter) {}

    @Override
    public void onFinish(boolean finishActivity, Intent data) {
        // True sets RESULT_OK with data on the host activity and then finishes it; false pops the
        // back stack and sets no result.
        if (finishActivity) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
