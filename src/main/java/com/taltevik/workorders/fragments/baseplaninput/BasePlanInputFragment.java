/*
 * Abstract fragment implementing the plan-input view. It inflates a recycler list backed by a
 * FlexibleAdapter with sticky headers, and detaches the add and confirm buttons from its layout so
 * the presenter can own them. Subclasses supply the presenter and perform injection in inject,
 * which runs at the end of onCreateView so getPresenter is ready by onViewCreated. onViewCreated
 * hands over the buttons, then loads arguments and starts the presenter only when arguments exist;
 * onDestroyView stops it. Updates the presenter requests are posted to the recycler view's queue
 * rather than applied inline, and clicks and popup picks are forwarded back to the presenter.
 */
package com.taltevik.workorders.fragments.baseplaninput;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.fragments.BaseFragment;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.BlueBorderWhiteButton;
import com.taltevik.workorders.vtl.LastItemFillCountDivider;
import com.taltevik.workorders.vtl.PopupWindow;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlanInputFragment extends BaseFragment implements BasePlanInputContract.View {

    private RecyclerView mRecyclerView;
    private FlexibleAdapter<IFlexible> mAdapter;

    private BlueBorderWhiteButton mAddButton;
    private Button mConfirmButton;

    private PopupWindow<InputType> mInputTypePopupWindow;
    private TaskPrescription mSelectedTaskPrescription;

    public abstract BasePlanInputContract.Presenter getPresenter();

    /**
     * Left empty because the presenter is obtained through getPresenter, not through this setter.
     */
    @Override
    public void setPresenter(BasePlanInputContract.Presenter presenter) {

    }

    public abstract void inject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);

        final View view = inflater.inflate(R.layout.fragment_plan_input, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        if (mRecyclerView != null) {
            ViewUtils.LoseFocusWhenScrolling(mRecyclerView, mRecyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Fixed size avoids a full relayout on content changes, and with no item animator,
            // notifyItemChanged redraws a row without a change animation.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(null);
            setupAdapter();
        }

        // The action buttons are detached here and handed to the presenter
        mAddButton = view.findViewById(R.id.add);
        ((FrameLayout) view).removeView(mAddButton);

        // Both removals cast the root to FrameLayout, so fragment_plan_input must keep a
        // FrameLayout root. A view still attached to a parent cannot be added to another one.
        mConfirmButton = view.findViewById(R.id.confirm);
        ((FrameLayout) view).removeView(mConfirmButton);

        // Runs after the views exist and before onViewCreated, where getPresenter is first used.
        inject();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, the presenter still gets its buttons but is neither loaded nor
        // started.
        if (getPresenter() != null) {
            getPresenter().setActionButtons(mAddButton, mConfirmButton);

            final Bundle arguments = getArguments();
            if (arguments != null) {
                getPresenter().loadFragmentData(arguments);
                getPresenter().start();
            }

        }
    }

    private void setupAdapter() {
        // The adapter starts empty with this fragment as its listener; false is passed as the
        // stable-ids flag.
        mAdapter = new FlexibleAdapter<>(new ArrayList<>(), this, false);
        mAdapter.expandItemsAtStartUp();

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);
    }

    @Override
    public void setInputTypes(InputType... inputTypes) {
        // Each call replaces the popup with a new one that lists the given types and reports picks
        // to this fragment.
        mInputTypePopupWindow = new PopupWindow<>(getActivity(), inputTypes);
        mInputTypePopupWindow.setOnPopupWindowClickListener(this);
    }

    @Override
    public void setShouldDisplayRemainingToPlant(boolean display) {
        // Only the decoration at index 0 is removed before a new one is added, so repeated calls
        // do not stack dividers. The display flag selects a fill count of 3 instead of 2.
        if( mRecyclerView.getItemDecorationCount() > 0 ) {
            RecyclerView.ItemDecoration existingDecoration = mRecyclerView.getItemDecorationAt(0);
            if( existingDecoration != null ) {
                mRecyclerView.removeItemDecoration(existingDecoration);
            }
        }

        mRecyclerView.addItemDecoration(new LastItemFillCountDivider(getActivity(), R.drawable.divider_woda, display ? 3 : 2, true));
    }

    @Override
    public void setConfirmButtonText(String text) {
        if (mConfirmButton != null) {
            mConfirmButton.setText(text);
        }
    }

    @Override
    public void setAddButtonText(String text) {
        if (mAddButton != null) {
            mAddButton.setText(text);
        }
    }

    @Override
    public void setItems(List<IFlexible> items) {
        // A null list is ignored. Posting with a zero delay queues the adapter update for a later
        // message, so the data never changes during a layout or scroll pass already in progress.
        if (items != null) {
            mRecyclerView.postDelayed(() -> {
                mAdapter.updateDataSet(items);
            }, 0);
        }
    }

    @Override
    public void notifyItemChanged(int inputPosition) {
        // -1 is treated as no position and ignored.
        if (inputPosition != -1) {
            mRecyclerView.postDelayed(() -> {
                mAdapter.notifyItemChanged(inputPosition);
            }, 0);
        }
    }

    @Override
    public void displayInputTypeSelection(TaskPrescription taskPrescription) {
        if (mInputTypePopupWindow != null) {
            mRecyclerView.postDelayed(() -> {
                mInputTypePopupWindow.display();
            }, 0);
        }

        // The prescription is stored even when no popup exists. It is reported with the chosen
        // type in onItemSelected and stays set until the next call.
        mSelectedTaskPrescription = taskPrescription;
    }

    @Override
    public void onItemSelected(InputType selectedItem) {
        // The dismissal is queued, but the presenter is notified at once, before the popup
        // actually closes.
        if (mInputTypePopupWindow != null) {
            mRecyclerView.postDelayed(() -> {
                mInputTypePopupWindow.dismiss();
            }, 0);
        }

        if (getPresenter() != null) {
            getPresenter().onInputTypeSelected(selectedItem, mSelectedTaskPrescription);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getPresenter() != null) {
            // Every result is forwarded regardless of request code, so the presenter has to pick
            // out its own codes.
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the add and confirm ids are handled and any other id is ignored. For each, focus is
        // cleared and the keyboard closed before the presenter reacts.
        int id = view.getId();
        if (id == R.id.add) {
            ViewUtils.clearFocusCloseKeyboard(view);

            if (getPresenter() != null) {
                getPresenter().onAddInputClicked();
            }
        } else if (id == R.id.confirm) {
            ViewUtils.clearFocusCloseKeyboard(view);

            if (getPresenter() != null) {
                getPresenter().onConfirmClicked();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This stop matches the start in onViewCreated, but it runs even when start never did
        // because there were no arguments.
        if (getPresenter() != null) {
            getPresenter().stop();
        }
    }
}
