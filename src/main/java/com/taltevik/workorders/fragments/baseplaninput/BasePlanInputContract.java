/*
 * MVP contract for the plan-input screen. The View shows a list of flexible items, an input-type
 * popup and add and confirm buttons. The Presenter receives fragment arguments, button clicks,
 * popup choices and activity results, and drives the View through setItems, notifyItemChanged and
 * the text setters. The Mode enum supplies per-mode titles, button labels and the input types to
 * offer, so one view and presenter pair can serve seed, product, mixture and combined planning.
 */
package com.taltevik.workorders.fragments.baseplaninput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.interfaces.TaskType;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.vtl.PopupWindow;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

public interface BasePlanInputContract {
    /**
     * The view also serves as the click listener for the action buttons and as the listener for
     * picks made in the input-type popup.
     */
    interface View extends BaseView<Presenter>, android.view.View.OnClickListener, PopupWindow.OnPopupWindowClickListener<InputType> {
        void setInputTypes(InputType... types);

        void setShouldDisplayRemainingToPlant(boolean display);

        void setConfirmButtonText(String text);

        void setAddButtonText(String text);

        /**
         * The prescription passed here is handed back, together with the chosen type, in
         * onInputTypeSelected.
         */
        void displayInputTypeSelection(final TaskPrescription taskPrescription);

        void startActivityForResult(Intent intent, int resultCode);

        void setItems(List<IFlexible> items);

        void notifyItemChanged(int position);

        void onFinish();
    }

    interface Presenter extends BasePresenter {
        void loadFragmentData(Bundle arguments);

        /**
         * Receives the add and confirm buttons after the view has detached them from its own
         * layout, so the presenter can place them in another parent.
         */
        void setActionButtons(android.view.View addButton, android.view.View confirmButton);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onInputTypeSelected(final InputType type, final TaskPrescription selectedTaskPrescription);

        void onAddInputClicked();

        void onConfirmClicked();

        enum InputDataState {
            Loading,
            Loaded,
            Empty
        }
    }

    /**
     * Selects which input types, title and button labels the planning screen uses.
     */
    enum Mode {
        Seed,
        Product,
        Mixture,
        CombinedNoSeed,
        Combined;

        /**
         * CombinedNoSeed and Combined share the generic title, as does any value not listed.
         */
        public String getTitle() {
            switch (this) {
                case Seed:
                    return "Plan Seed";
                case Product:
                    return "Plan Product";
                case Mixture:
                    return "Plan Mix";
                case CombinedNoSeed:
                case Combined:
                default:
                    return "Plan Input";
            }
        }

        /**
         * Builds a fresh list on each call. For example, Combined with a PLANTING_CORN task yields
         * Seed, Chemical, Fertilizer, DryMix and TankMix. Combined with a null or non-planting
         * task, or CombinedNoSeed, yields only the last four.
         */
        public List<InputType> getInputTypes(Task task) {
            List<InputType> inputTypeList = new ArrayList<>();

            switch (this) {
                case Seed:
                    inputTypeList.add(InputType.Seed);
                    break;

                case Product:
                    inputTypeList.add(InputType.Chemical);
                    inputTypeList.add(InputType.Fertilizer);
                    break;

                case Mixture:
                    inputTypeList.add(InputType.DryMix);
                    inputTypeList.add(InputType.TankMix);
                    break;

                case Combined:
                    // Seed is only offered for planting tasks
                    if (task != null && (TextUtils.equals(task.getTaskType(), TaskType.PLANTING.toString()) ||
                            TextUtils.equals(task.getTaskType(), TaskType.PLANTING_CORN.toString()) ||
                            TextUtils.equals(task.getTaskType(), TaskType.PLANTING_SOYBEAN.toString()))) {

                        inputTypeList.add(InputType.Seed);
                    }
                // Combined has no break, so it falls through and also gets the four non-seed types
                // after the optional Seed.
                case CombinedNoSeed:
                default:
                    inputTypeList.add(InputType.Chemical);
                    inputTypeList.add(InputType.Fertilizer);
                    inputTypeList.add(InputType.DryMix);
                    inputTypeList.add(InputType.TankMix);
            }

            return inputTypeList;
        }

        /**
         * Seed gets its own label and every other listed mode gets the generic input label; the
         * plain add label is reached only through the default branch.
         */
        public String getAddButtonText(Context context) {
            switch (this) {
                case Seed:
                    return context.getString(R.string.add_seed);

                case Product:
                case Mixture:
                case CombinedNoSeed:
                case Combined:
                    return context.getString(R.string.add_input);

                default:
                    return context.getString(R.string.add);
            }
        }

        /**
         * Seed and both combined modes get the next label, while Product and Mixture fall to the
         * default branch and get confirm.
         */
        public String getConfirmButtonText(Context context) {
            switch (this) {
                case Seed:
                    return context.getString(R.string.next);

                case CombinedNoSeed:
                case Combined:
                    return context.getString(R.string.next);

                default:
                    return context.getString(R.string.confirm);
            }
        }
    }
}
