/*
 * Equipment totals screen for editing area covered, harvested quantity and an optional average
 * moisture, each with a unit. onCreateView builds a Dagger FragmentComponent from the hosting
 * BaseActivity, which injects the bus and supplies the presenter. onViewCreated binds the views,
 * passes the fragment arguments to the presenter and starts it, and the presenter then calls the
 * setters back. extract reads the values back out of the fields both on pause and on save. Units
 * travel as the tag of each unit view, so the unit setters must run before extract can return a
 * real unit.
 */
package com.taltevik.workorders.activities.equipmenttotals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.fragments.BaseFragment;
import com.taltevik.workorders.model.EquipmentTotal;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.GranularToolbar;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;
import com.squareup.otto.Bus;

import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Serves as its own click and focus listener; both callbacks dispatch on the view id.
 */
public class EquipmentTotalsFragment extends BaseFragment implements EquipmentTotalsContract.View, View.OnClickListener, View.OnFocusChangeListener{

    @Inject
    Bus mBus;

    /**
     * Assigned in onCreateView only when the host is a BaseActivity; every later use assumes it is
     * set.
     */
    protected EquipmentTotalsContract.Presenter mPresenter;

    private TextView mBanner;
    private TextView mEquipmentView;
    private TextView mAreaCoveredLabel;
    private FormattedEditText mAreaCoveredValue;
    private GranularTextView mAreaCoveredUnit;
    private TextView mTotalLabel;
    private FormattedEditText mTotalValue;
    private GranularTextView mTotalUnit;
    private FormattedEditText mMoistureValue;
    private View mMoistureContainer;
    protected Button mSaveButton;

    /**
     * Subclasses can override inject and setPresenter to use another component method or
     * presenter. Both run in onCreateView before the layout is inflated.
     */
    protected void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
    protected void setPresenter(FragmentComponent fragmentComponent){
        mPresenter = fragmentComponent.provideStandaloneEquipmentTotalsPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getActivity() instanceof BaseActivity) {
            FragmentComponent fragmentComponent = ((BaseActivity) this.getActivity())
                    .getActivityComponent().fragmentComponent()
                    .fragmentModule(new FragmentModule(this)).build();
            inject(fragmentComponent);
            setPresenter(fragmentComponent);
        }
        return inflater.inflate(R.layout.fragment_equipment_totals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBanner = (TextView) view.findViewById(R.id.banner);
        // Tapping anywhere on the banner opens settings, separately from the link that setMode
        // adds to it.
        mBanner.setOnClickListener(v -> mPresenter.onSettingsClicked());
        mEquipmentView = (TextView) view.findViewById(R.id.equipment);

        mAreaCoveredLabel = (TextView) view.findViewById(R.id.area_covered_label);
        mAreaCoveredValue = (FormattedEditText) view.findViewById(R.id.area_covered_value);
        mAreaCoveredValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mAreaCoveredValue.setOnFocusChangeListener(this);
        mAreaCoveredUnit = (GranularTextView) view.findViewById(R.id.area_covered_unit);
        View mAreaCoveredContainer = view.findViewById(R.id.area_covered_container);
        if (mAreaCoveredContainer != null) {
            mAreaCoveredContainer.setOnClickListener(this);
        }

        mTotalLabel = (TextView) view.findViewById(R.id.total_label);
        mTotalValue = (FormattedEditText) view.findViewById(R.id.total_value);
        mTotalValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mTotalValue.setOnFocusChangeListener(this);
        // Returning false lets the editor still perform its default handling of the action after
        // the keyboard is closed.
        mTotalValue.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE){
                closeKeyboard();
            }
            return false;
        });
        mTotalUnit = (GranularTextView) view.findViewById(R.id.total_unit);
        View mTotalContainer = view.findViewById(R.id.total_container);
        if (mTotalContainer != null) {
            mTotalContainer.setOnClickListener(this);
        }

        mMoistureValue = (FormattedEditText) view.findViewById(R.id.moisture_value);
        mMoistureValue.setMode(FormattedEditText.Mode.DECIMAL, false);
        mMoistureValue.setOnFocusChangeListener(this);
        mMoistureValue.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE){
                closeKeyboard();
            }
            return false;
        });
        // Rejects moisture above 100. For example, 100.5 gives 0.5 > 0 and fails, while 100 gives
        // 0 and passes. Empty or unparsable text passes here and later becomes a null value in
        // extract.
        mMoistureValue.addValidator(new FormattedEditText.InputValidator() {
            @Override
            public boolean validate(final String input) {
                if (!TextUtils.isEmpty(input)){
                    try {
                        if (Double.valueOf(input) - 100 > 0) {
                            return false;
                        }
                    }
                    catch (Exception ignored){}
                }
                return true;
            }

            @Override
            public String retrieveError() {
                return getString(R.string.invalid_moisture);
            }
        });
        mMoistureContainer = view.findViewById(R.id.moisture_container);
        if (mMoistureContainer != null){
            mMoistureContainer.setOnClickListener(this);
        }

        mSaveButton = (Button)view.findViewById(R.id.save);
        if (mSaveButton != null) {
            mSaveButton.setOnClickListener(this);
            // Closes the keyboard on any touch and returns false, so the touch still becomes a
            // click that reaches onClick.
            mSaveButton.setOnTouchListener((v, event) -> {
                closeKeyboard();
                return false;
            });
            // Focus starts on the save button rather than on one of the inputs.
            mSaveButton.requestFocus();
        }
        // The arguments are copied into an anonymous Intent as extras, so the presenter receives
        // them both as Intent extras and as the raw bundle.
        mPresenter.loadActivityData(new Intent() {{
            putExtras(getArguments());
        }}, getArguments());
        // start follows loadActivityData, so the presenter has its data before it begins calling
        // back into the view.
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the start call in onViewCreated.
        mPresenter.stop();
    }

    @Override
    public void setUpToolbar() {
        // Only a negative (cancel) button is wired up. Cancelling stops the presenter and finishes
        // through onFinish(null), which sets RESULT_CANCELED.
        GranularToolbar.SetUp((BaseActivity) getActivity(),
                null, getString(R.string.cancel),
                new GranularToolbar.Listener() {
                    @Override
                    public void onNegativeButtonClick() {
                        mPresenter.stop();
                        onFinish(null);
                    }

                    @Override
                    public void onPositiveButtonClick() {
                    }
                });
    }

    @Override
    public void setTitle(int resource) {
        GranularToolbar.SetTitle((BaseActivity) getActivity(), resource);
    }

    @Override
    public void hideBanner() {
        mBanner.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the presenter to refresh; the pause handler below hands the current
        // field values back first.
        mPresenter.onRefreshRequired();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the presenter the values as typed, including nulls for empty fields, before the
        // fragment is paused.
        mPresenter.onUpdateValues(extract(EquipmentTotal.Type.COVERAGE),
                extract(EquipmentTotal.Type.HARVESTED_QUANTITY),
                extract(EquipmentTotal.Type.AVERAGE_MOISTURE));
    }

    @Override
    public void setMode(EquipmentTotalsContract.Mode mode, boolean hasPreviousEquipment) {
        // The two modes differ only in the title, label and banner strings. Banner text is set
        // only without previous equipment, because setEquipment writes its own banner text in that
        // case.
        switch(mode) {
            case Partial:
                GranularToolbar.SetTitle((BaseActivity) getActivity(), R.string.field_partial);
                if (mAreaCoveredLabel != null){
                    mAreaCoveredLabel.setText(R.string.area_covered);
                }
                if (mTotalLabel != null){
                    mTotalLabel.setText(R.string.weight);
                }
                if (mBanner != null && !hasPreviousEquipment){
                    mBanner.setText(R.string.equipment_totals_banner_partial);
                }
                break;
            case Total:
                GranularToolbar.SetTitle((BaseActivity) getActivity(), R.string.field_total);
                if (mAreaCoveredLabel != null){
                    mAreaCoveredLabel.setText(R.string.total_area_covered);
                }
                if (mTotalLabel != null){
                    mTotalLabel.setText(R.string.total_weight);
                }
                if (mBanner != null && !hasPreviousEquipment){
                    mBanner.setText(R.string.equipment_totals_banner_total);
                }
                break;
        }
        // Turns each occurrence of the localized settings word in the banner into a white link.
        // The scheme is empty and the transform returns a fixed custom URL. mBanner is used here
        // without the null check applied above.
        if (!hasPreviousEquipment) {
            mBanner.setLinkTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            Linkify.addLinks(mBanner,
                    Pattern.compile(getString(R.string.settings)),
                    "",
                    null,
                    (match, url) -> "equipment_total_settings://");
        }
    }

    @Override
    public void setEquipment(String equipment, boolean hasPreviousEquipment) {
        // With previous equipment the banner names it, using the unavailable string when the name
        // is empty. That fallback also makes the equipment view show this text instead of being
        // hidden.
        if (hasPreviousEquipment){
            if (TextUtils.isEmpty(equipment)){
                equipment = getString(R.string.unavailable);
            }
            mBanner.setText(getString(R.string.record_data_previous_equipment, equipment));
        }
        if (!TextUtils.isEmpty(equipment)) {
            mEquipmentView.setText(equipment);
        }
        else {
            mEquipmentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCoverage(double value) {
        // String.valueOf prints doubles in Java notation, such as 12.0 or 1.0E7, not in a locale
        // format.
        mAreaCoveredValue.setText(String.valueOf(value));
    }

    @Override
    public void setCoverageUnit(Unit unit) {
        mAreaCoveredUnit.setText(unit.getDisplayName());
        // The tag holds the Unit object so that extract can pair it with the typed value.
        mAreaCoveredUnit.setTag(unit);
    }

    @Override
    public void setHarvestedQuantity(double value) {
        mTotalValue.setText(String.valueOf(value));
    }

    @Override
    public void setHarvestedQuantityUnit(Unit unit) {
        mTotalUnit.setText(unit.getDisplayName());
        mTotalUnit.setTag(unit);
    }

    @Override
    public void setHasMoisture(boolean hasMoisture) {
        if (mMoistureContainer != null){
            mMoistureContainer.setVisibility(hasMoisture? View.VISIBLE : View.GONE);
        }
        // Without moisture, the total field's keyboard action becomes Done, which closes the
        // keyboard through the listener set in onViewCreated.
        mTotalValue.setImeOptions(hasMoisture ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void setAverageMoisture(double value) {
        mMoistureValue.setText(String.valueOf(value));
    }

    @Override
    public void showNegativeTotalValuesError(EquipmentTotal.Type type, double value, String unitName) {
        String field;
        switch(type) {
            case COVERAGE:
                field = mAreaCoveredLabel.getText().toString();
                break;
            case HARVESTED_QUANTITY:
                field = mTotalLabel.getText().toString();
                break;
            default:
                return;
        }
        GranularDialogFragment.newInstance(
                null,
                getString(R.string.equipment_totals_negative_error,
                        field,
                        Config.FORMAT_VALUES.format(value),
                        unitName),
                getString(R.string.settings),
                getString(R.string.dialog_ok),
                (dialog, which) -> mPresenter.onSettingsClicked(),
                null)
                .show(getFragmentManager(), "error");
    }

    @Override
    public void showNegativePartialValuesError(EquipmentTotal.Type type) {
        String field;
        switch(type) {
            case COVERAGE:
                field = mAreaCoveredLabel.getText().toString();
                break;
            case HARVESTED_QUANTITY:
                field = mTotalLabel.getText().toString();
                break;
            default:
                return;
        }
        GranularDialogFragment.newInstance(
                null,
                getString(R.string.equipment_partials_negative_error, field),
                null,
                getString(R.string.dialog_ok),
                null,
                null)
                .show(getFragmentManager(), "error");
    }

    @Override
    public void onClick(View v) {
        // Tapping a row container focuses its input and shows the keyboard, so the whole row acts
        // as a tap target.
        switch (v.getId()){
            case R.id.area_covered_container:
                requestFocusShowKeyboard(mAreaCoveredValue);
                break;
            case R.id.total_container:
                requestFocusShowKeyboard(mTotalValue);
                break;
            case R.id.moisture_container:
                requestFocusShowKeyboard(mMoistureValue);
                break;
            case R.id.save:
                saveAndFinish();
                break;
        }
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // When an input gains focus the cursor moves to the end of its text; when the moisture
        // field loses focus its validation error is cleared.
        switch (v.getId()){
            case R.id.area_covered_value:
                if (hasFocus){
                    mAreaCoveredValue.setSelection(mAreaCoveredValue.getText().toString().length());
                }
                break;
            case R.id.total_value:
                if (hasFocus){
                    mTotalValue.setSelection(mTotalValue.getText().toString().length());
                }
                break;
            case R.id.moisture_value:
                if (!hasFocus){
                    mMoistureValue.setError(null);
                }
                else{
                    mMoistureValue.setSelection(mMoistureValue.getText().toString().length());
                }
                break;
            case R.id.save:
                saveAndFinish();
                break;
        }
    }

    @Override
    public void onFinish(Intent output) {
        // A non-null output means success and is returned with RESULT_OK; null means cancel.
        if (output != null) {
            getActivity().setResult(Activity.RESULT_OK, output);
        }else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        getActivity().finish();
    }

    /**
     * Does nothing while the fragment is not attached to an activity.
     */
    private void requestFocusShowKeyboard(final View view) {
        if (getActivity() != null){
            view.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager!=null) {
                inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Hides the keyboard for whichever view holds focus, then moves focus to the save button so no
     * input stays focused.
     */
    private void closeKeyboard() {
        if (getActivity() != null){
            View view = getActivity().getCurrentFocus();
            if (view != null){
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        if (mSaveButton != null){
            mSaveButton.requestFocus();
        }
    }

    private void saveAndFinish() {
        mPresenter.onSaveClicked(extract(EquipmentTotal.Type.COVERAGE),
                extract(EquipmentTotal.Type.HARVESTED_QUANTITY),
                extract(EquipmentTotal.Type.AVERAGE_MOISTURE));
    }

    /**
     * Empty or unparsable text leaves the value null, and that null goes into the EquipmentTotal
     * unchanged. For example, "abc" gives a null value with the tagged unit. Moisture always uses
     * NO_UNIT, and a missing unit tag also falls back to NO_UNIT.
     */
    private EquipmentTotal extract(EquipmentTotal.Type type) {
        EquipmentTotal result = null;
        Double value = null;
        Unit unit = null;
        switch(type){
            case COVERAGE:
                try{
                    value = Double.valueOf(mAreaCoveredValue.getText().toString());
                }
                catch (Exception e){}
                unit = (Unit)mAreaCoveredUnit.getTag();
                break;
            case HARVESTED_QUANTITY:
                try{
                    value = Double.valueOf(mTotalValue.getText().toString());
                }
                catch (Exception e){}
                unit = (Unit)mTotalUnit.getTag();
                break;
            case AVERAGE_MOISTURE:
                try{
                    value = Double.valueOf(mMoistureValue.getText().toString());
                }
                catch (Exception e){}
                unit = Unit.NO_UNIT;
                break;
        }
        if (unit == null) {
            unit = Unit.NO_UNIT;
        }
        result = new EquipmentTotal(value, unit, type);
        return result;
    }
}
