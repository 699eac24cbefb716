/*
 * A drawer picker fragment that lists organization users and reports the user the person taps to a
 * listener set through the OperatorFilter contract. New packs the picker kind and ids into the
 * arguments, which the ListPickerFragment base reads. Dagger fills the bus and view-model factory
 * fields before the view exists. While the view is alive the fragment is subscribed to the Otto
 * bus, and it uses the drawer view model to close the drawer on back press.
 */
package com.taltevik.workorders.fragments.filters.operator;

import android.os.Bundle;
import android.view.View;

import com.taltevik.workorders.activities.drawer.DrawerState;
import com.taltevik.workorders.activities.drawer.DrawerStateViewModel;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class OperatorFilterFragment extends ListPickerFragment implements OperatorFilter {

    public interface OnOperatorClickListener {
        void onOperatorClick(OrganizationUser organizationUser);
    }

    /**
     * The arguments hold the picker kind under "type", the current operator under "id" and the
     * organization user under "organization_user_id".
     */
    public static OperatorFilterFragment New(String currentOperatorId, String organizationUserId) {
        OperatorFilterFragment fragment = new OperatorFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("type", Picker.OperatorFilter);
        args.putString("id", currentOperatorId);
        args.putString("organization_user_id", organizationUserId);
        fragment.setArguments(args);
        return fragment;
    }


    @Inject
    ViewModelFactory mViewModelFactory;
    @Inject
    Bus mBus;
    private OnOperatorClickListener mOperatorClickListener;
    private DrawerStateViewModel mDrawerStateViewModel;

    @Override
    public void inject(FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The drawer view model is fetched with the activity as owner, so this fragment reads the
        // same drawer state as the activity.
        mDrawerStateViewModel = ViewModelProviderHelper.GetViewModel(getActivity(), mViewModelFactory, DrawerStateViewModel.class);
        // Any exception from registering is swallowed, for example Otto rejecting an object that
        // is already registered.
        try {
            mBus.register(this);
        } catch (Exception ignore) {
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // This undoes the registration from onViewCreated, so back-press events stop reaching
            // a fragment with no view.
            mBus.unregister(this);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onSelectionResult(Bundle data) {
        // The chosen user arrives under "result". If no listener is set or the item is missing,
        // nothing happens and the current item is left unchanged.
        OrganizationUser item = data.getParcelable("result");
        if (mOperatorClickListener != null && item != null) {
            mOperatorClickListener.onOperatorClick(item);
            setCurrentItem(item);

        }
    }

    @Override
    public void setOperatorClickListener(OnOperatorClickListener operatorClickListener) {
        mOperatorClickListener = operatorClickListener;
    }

    @Subscribe
    public void onBackPressedEvent(BackPressedEvent event) {
        // Back press is consumed only while this fragment is visible and the drawer is open.
        // Otherwise the event stays unmanaged for other handlers.
        if (isVisible() && mDrawerStateViewModel.getCurrentState().getValue() == DrawerState.OPENED) {
            mDrawerStateViewModel.closeDrawer();
            event.setManaged(true);
        }
    }
}
