/*
 * Picker step for choosing a crop product. New reads the current CropProduct and Plan from the
 * repository to fill the "id" and "crop_type_id" arguments, and passes an empty "excluded_ids"
 * list. onViewCreated checks that a Plan is stored; without one it posts a dialog whose OK button
 * finishes the hosting activity. A valid selection is stored with putUnique and copied onto the
 * stored Task if there is one, and then the workflow advances. A missing result or crop type sends
 * the workflow back a step.
 */
package com.taltevik.workorders.fragments.unplannedwork.cropproduct;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.workflow.WorkflowManager;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

public class CropProductFragment extends ListPickerFragment implements WorkflowManager.FragmentCallback{
    @Inject Repository mRepository;
    @Inject Bus mBus;
    @FromActivity
    @Inject Context mContext;

    private WorkflowManager mWorkflowManager;

    public static CropProductFragment New(final Repository repository) {
        CropProductFragment fragment = new CropProductFragment();

        CropProduct cropProduct = repository.get(CropProduct.class);
        Plan plan = repository.get(Plan.class);

        Bundle args = new Bundle();
        args.putParcelable("type", Picker.CropProduct);
        // Each key is added only when the repository holds that object, so an absent CropProduct
        // or Plan leaves the key out instead of storing null.
        if (cropProduct != null) args.putString("id", cropProduct.getId());
        if (plan != null) args.putString("crop_type_id", plan.getCropTypeId());
        args.putStringArrayList("excluded_ids", new ArrayList<>());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        Config.Mixpanel.ViewScreen(getActivity(), getMixpanelTracker());

        Plan plan = mRepository.get(Plan.class);

        // A missing Plan only posts the dialog and logs; the view stays created and the picker
        // remains usable until the dialog is confirmed.
        if (plan == null) {
            showUnexpectedErrorMessage();
            Timber.e("Crop Fragment does not have the Plan in the repository");
        }
    }

    public String getMixpanelTracker() {
        return getResources().getString(R.string.screen_crop_picker);
    }

    @Override
    public void inject(FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.crop_product);
    }

    @Override
    public String getInfo() {
        return getResources().getString(R.string.info_banner_crop);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager) {
        mWorkflowManager = workflowManager;
    }

    @Override
    public void onSelectionResult(Bundle data) {
        CropProduct cropProduct = data.getParcelable("result");

        // Both a null result and a crop product without a crop type go back one step, leaving the
        // repository and Task unchanged.
        if (cropProduct == null || cropProduct.getCropType() == null) {
            mWorkflowManager.previous();
            return;
        }

        mRepository.putUnique(CropProduct.class, cropProduct);

        Task task = mRepository.get(Task.class);
        // Without a stored Task, only the repository entry is updated.
        if (task != null){
            task.setCropType(cropProduct.getCropType());
            task.setHarvestProductId(cropProduct.getHarvestProductId());
            task.setHarvestProduct(cropProduct.getHarvestProduct());
        }

        mWorkflowManager.next();
    }

    @Override
    public void onCancel() {
        mWorkflowManager.previous();
    }

    private void showUnexpectedErrorMessage() {
        mBus.post(new DialogEvent(
                null,
                mContext
                        .getResources()
                        .getString(R.string.error_message_cannot_save),
                mContext
                        .getResources()
                        .getString(R.string.dialog_ok),
                null,
                (dialog, which) -> {
                    // The cast needs the injected @FromActivity Context to be an Activity; any
                    // other Context would throw ClassCastException when OK is tapped.
                    final Activity activity = (Activity) mContext;
                    activity.finish();
                },
                null
        ));
    }

}
