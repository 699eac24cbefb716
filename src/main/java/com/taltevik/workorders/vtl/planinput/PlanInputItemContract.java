/*
 * Defines the view–presenter contract for one planned-input row in a sectioned FlexibleAdapter
 * list, plus small helpers around it. PackTaskPrescription and UnpackTaskPrescription pass a
 * TaskPrescription through a string-keyed map under one shared key. View declares the setters a
 * presenter drives for name, components, rate, area, total, visibility, editability and IME
 * options. Presenter declares wiring setters such as context, bus and loader manager together with
 * the callbacks the view forwards for user edits and clicks. AvailableFields turns an InputType
 * into flags saying which optional fields a row shows and which units are editable.
 */
package com.taltevik.workorders.vtl.planinput;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.mvp.sectionableitem.AbstractSectionableItemPresenter;
import com.taltevik.workorders.activities.mvp.sectionableitem.AbstractSectionableItemView;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.vtl.model.InputType;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.squareup.otto.Bus;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PlanInputItemContract {

    /**
     * Shared by the pack and unpack helpers; both must use the same key for a packed prescription
     * to be found again.
     */
    private static String TASK_PRESCRIPTION_KEY = "task_prescription";

    @NonNull
    public static Map<String,Object> PackTaskPrescription(TaskPrescription taskPrescription) {
        Map<String,Object> stash = new HashMap<>();
        if (taskPrescription != null) {
            stash.put(TASK_PRESCRIPTION_KEY, taskPrescription);
        }
        return stash;
    }

    @Nullable
    static TaskPrescription UnpackTaskPrescription(Map<String,Object> bundle) {
        // get returns null when the key is missing, which covers a map packed from a null
        // prescription.
        return (TaskPrescription) bundle.get(TASK_PRESCRIPTION_KEY);
    }

    public abstract static class View extends AbstractSectionableItemView<Presenter> {

        /**
         * Immutable holder for a row's enabled state, removability and IME options, handed to the
         * presenter in one call through setDisplayParams.
         */
        public static class DisplayParams {
            private boolean mIsEnabled, mIsRemovable;
            private int mImeOptions;

            public DisplayParams(boolean isEnabled, boolean isRemovable, int imeOptions) {
                mIsEnabled = isEnabled;
                mIsRemovable = isRemovable;
                mImeOptions = imeOptions;
            }

            public boolean isEnabled() {
                return mIsEnabled;
            }

            public boolean isRemovable() {
                return mIsRemovable;
            }

            public int getImeOptions() {
                return mImeOptions;
            }
        }

       public View(android.view.View itemView, FlexibleAdapter adapter) {
           super(itemView, adapter);
       }

        /**
         * These abstract methods are package-private, so only classes in this package can
         * implement them.
         */
        abstract void setInputName(String name);

        abstract void setInputComponents(List<String> inputComponents);

        abstract void setPlannedRate(Rate plannedRate);

        /**
         * Each of these visibility and editability setters is meant to be fed from the matching
         * AvailableFields flag.
         */
        abstract void setPlannedRateEditableUnit(boolean display);

        abstract void setLastUpdated(String lastUpdated);

        abstract void setEnabled(boolean enabled);

        abstract void setPlannedAreaEditableUnit(boolean displayPlannedAreaUnit);

        abstract void setPlannedAreaVisibility(boolean displayPlannedArea);

        abstract void setPlannedArea(ValueUnit plannedArea);

        abstract void setPlannedTotal(ValueUnit plannedTotal);

        abstract void setPlannedTotalVisibility(boolean displayPlannedTotal);

        abstract void setRemovable(boolean isRemovable);

        abstract void setImeOptions(int imeOptions);
    }

    /**
     * Package-private, so presenters implementing this contract must sit in this package.
     */
    abstract static class Presenter extends AbstractSectionableItemPresenter<View> {
        abstract void setContext(Context context);

        abstract void setBus(Bus bus);

        abstract void setDisplayParams(View.DisplayParams displayParams);

        abstract void onInputClick();

        abstract void onRemoveInput();

        abstract void setLoaderManager(LoaderManager loaderManager);

        /**
         * Receives the raw text from the input field; parsing and validation are left to the
         * implementation.
         */
        abstract void onPlannedRateChanged(String rawPlannedRate);

        abstract void onPlannedRateUnitClick();

        abstract void onPlannedAreaChanged(String rawPlannedArea);

        abstract void onPlannedAreaUnitClick();
    }

    /**
     * Per-input-type flags for optional row features, fixed at construction and read through
     * package-visible getters.
     */
    public static class AvailableFields {
        private boolean mDisplayPlannedArea;
        private boolean mHasEditableRateUnit;
        private boolean mHasEditableAreaUnit;
        private boolean mDisplayPlannedTotal;
        private boolean mComputeRemainingToPlant;

        public AvailableFields(InputType inputType) {

            // Switching on a null inputType throws NullPointerException. Any constant not listed
            // leaves every flag at Java's default of false. Of the three listed types, only Seed
            // shows planned area and total and computes remaining-to-plant; none of them gets an
            // editable rate or area unit.
            switch (inputType) {
                case Seed:
                    mDisplayPlannedArea = true;
                    mHasEditableRateUnit = false;
                    mHasEditableAreaUnit = false;
                    mDisplayPlannedTotal = true;
                    mComputeRemainingToPlant = true;
                    break;

                case Product:
                    mDisplayPlannedArea = false;
                    mHasEditableRateUnit = false;
                    mHasEditableAreaUnit = false;
                    mDisplayPlannedTotal = false;
                    mComputeRemainingToPlant = false;
                    break;

                case Mixture:
                    mDisplayPlannedArea = false;
                    mHasEditableRateUnit = false;
                    mHasEditableAreaUnit = false;
                    mDisplayPlannedTotal = false;
                    mComputeRemainingToPlant = false;
                    break;
            }
        }

        boolean hasEditableRateUnit() {
            return mHasEditableRateUnit;
        }

        boolean hasEditableAreaUnit() {
            return mHasEditableAreaUnit;
        }

        boolean isPlannedAreaVisible() {
            return mDisplayPlannedArea;
        }

        /**
         * The only public getter here, so code outside this package can check whether the total is
         * shown.
         */
        public boolean isPlannedTotalVisible() {
            return mDisplayPlannedTotal;
        }

        boolean shouldComputeRemainingToPlant() {
            return mComputeRemainingToPlant;
        }
    }

}
