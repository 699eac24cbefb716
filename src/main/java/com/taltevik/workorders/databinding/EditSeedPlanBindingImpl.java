/*
 * Binds one seed plan row: ten variables set from outside are turned into view state, and taps and
 * edited values are routed back to a PlanSeedPresenter. Each setter stores its value, marks a
 * dirty bit and requests a rebind. executeBindings later takes and clears the dirty mask, derives
 * texts, visibilities and enabled states, and writes only to views whose inputs changed. Four
 * callback objects built in the constructor forward events into the two _internalCallback methods
 * with a source id that picks the presenter method to call.
 */
package com.taltevik.workorders.databinding;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.planseed.PlanSeedPresenter;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.vtl.SmallValueUnitEditText;

/**
 * Implements both listener interfaces so the four callback objects can forward clicks and value
 * changes into this instance.
 */
public class EditSeedPlanBindingImpl extends EditSeedPlanBinding implements com.taltevik.workorders.generated.callback.OnClickListener.Listener, com.taltevik.workorders.generated.callback.OnValueChangedListener.Listener {

    /**
     * Both stay null, so mapBindings resolves no included layouts and no extra views by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shares its visibility with delete, so both appear and disappear together.
     */
    @NonNull
    private final android.view.View mboundView3;
    /**
     * Shows the task seed's input name, or the unavailable string when there is none.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView mboundView4;
    /**
     * Planned rate field: value from mPlannedRate, unit text from the task seed's planned rate.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.ValueUnitEditText mboundView5;
    /**
     * Planned area field: value and unit both come from the task seed's planned area.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.ValueUnitEditText mboundView6;
    /**
     * Shows the planned quantity joined with its unit name.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView mboundView7;
    /**
     * Shows the last-updated label and time, hidden when the task seed has none.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView mboundView8;
    // bits 0x1..0x200 mark changed variables, 0x400 forces a full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root and fills a nine-slot array, whose indices 0 to 8 are cast to
     * views below.
     */
    public EditSeedPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 observable local fields to super, along with the delete view from index 2 and
     * plannedSeed from index 1.
     */
    private EditSeedPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // Each tag is cleared once mapBindings has used it to locate the view.
        this.delete.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.taltevik.workorders.vtl.GranularTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.taltevik.workorders.vtl.ValueUnitEditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.taltevik.workorders.vtl.ValueUnitEditText) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.taltevik.workorders.vtl.GranularTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.taltevik.workorders.vtl.GranularTextView) bindings[8];
        this.mboundView8.setTag(null);
        this.plannedSeed.setTag(null);
        // Lets the binding be found again later from its root view.
        setRootTag(root);
        // listeners
        mCallback11 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 1);
        // Source ids 1 to 4 come back as sourceId in the _internalCallback methods: 1 and 2 are
        // clicks, 3 and 4 are value changes.
        mCallback12 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 2);
        mCallback13 = new com.taltevik.workorders.generated.callback.OnValueChangedListener(this, 3);
        mCallback14 = new com.taltevik.workorders.generated.callback.OnValueChangedListener(this, 4);
        // Runs last, because the first executeBindings attaches the callbacks and they must
        // already exist.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs any pending bits; every variable-based guard in
                // executeBindings includes 0x400, so every view is rewritten.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll until the next executeBindings clears the
            // mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each variable id to its setter and returns false, changing nothing, for an unknown id.
     * A null passed for a boolean or int variable throws NullPointerException on unboxing, and a
     * value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setPlannedRate((java.lang.Double) variable);
        }
        else if (3 == variableId) {
            setEditableRateUnit((boolean) variable);
        }
        else if (7 == variableId) {
            setImeOption((int) variable);
        }
        else if (16 == variableId) {
            setRemovable((boolean) variable);
        }
        else if (2 == variableId) {
            setEditableAreaUnit((boolean) variable);
        }
        else if (5 == variableId) {
            setEnabled((boolean) variable);
        }
        else if (14 == variableId) {
            setPlannedQuantityUnit((com.taltevik.workorders.networking.model.Unit) variable);
        }
        else if (13 == variableId) {
            setPlannedQuantity((java.lang.Double) variable);
        }
        else if (6 == variableId) {
            setHandler((com.taltevik.workorders.activities.planseed.PlanSeedPresenter) variable);
        }
        else if (19 == variableId) {
            setTaskSeed((com.taltevik.workorders.networking.model.TaskSeed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows this order: store the field, set its bit under the lock, notify
     * listeners with the same id used in setVariable, then request a rebind. Views change only
     * when executeBindings runs.
     */
    @Override
    public void setPlannedRate(@Nullable java.lang.Double PlannedRate) {
        this.mPlannedRate = PlannedRate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setEditableRateUnit(boolean EditableRateUnit) {
        this.mEditableRateUnit = EditableRateUnit;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setImeOption(int ImeOption) {
        this.mImeOption = ImeOption;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setRemovable(boolean Removable) {
        this.mRemovable = Removable;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setEditableAreaUnit(boolean EditableAreaUnit) {
        this.mEditableAreaUnit = EditableAreaUnit;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPlannedQuantityUnit(@Nullable com.taltevik.workorders.networking.model.Unit PlannedQuantityUnit) {
        this.mPlannedQuantityUnit = PlannedQuantityUnit;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setPlannedQuantity(@Nullable java.lang.Double PlannedQuantity) {
        this.mPlannedQuantity = PlannedQuantity;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Bit 0x100 guards no view update; the callbacks read mHandler when an event fires, so a new
     * handler takes effect on the next tap.
     */
    @Override
    public void setHandler(@Nullable com.taltevik.workorders.activities.planseed.PlanSeedPresenter Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Bit 0x200 drives every value derived from the task seed through the 0x600 and 0x620 guards.
     */
    @Override
    public void setTaskSeed(@Nullable com.taltevik.workorders.networking.model.TaskSeed TaskSeed) {
        this.mTaskSeed = TaskSeed;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock means a setter that runs during binding
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals so one pass works on a single set of values.
        Double plannedRate = mPlannedRate;
        boolean editableRateUnit = mEditableRateUnit;
        int imeOption = mImeOption;
        boolean removable = mRemovable;
        boolean editableAreaUnit = mEditableAreaUnit;
        boolean enabled = mEnabled;
        Unit plannedQuantityUnit = mPlannedQuantityUnit;
        Double plannedQuantity = mPlannedQuantity;
        PlanSeedPresenter handler = mHandler;
        TaskSeed taskSeed = mTaskSeed;

        if ((dirtyFlags & 0x428L) != 0) {
            dirtyFlags |= removable ? 0x10000L : 0x8000L;
        }

        String plannedQuantityText = null;
        String plannedQuantityUnitDisplayName = null;
        boolean hasPlannedQuantity = false;
        // 0x4c0 is full rebind, plannedQuantityUnit (0x40) or plannedQuantity (0x80). Bits from
        // 0x800 upward are set only inside this method to record which branch a value took, so
        // later steps can test them; 0x4000000 means a quantity exists.
        if ((dirtyFlags & 0x4c0L) != 0) {
            plannedQuantityUnitDisplayName = (plannedQuantityUnit != null) ? plannedQuantityUnit.getDisplayName() : null;
            hasPlannedQuantity = plannedQuantity != null;
            if (hasPlannedQuantity) {
                dirtyFlags |= 0x4000000L;
            }
            else {
                dirtyFlags |= 0x2000000L;
            }
        }

        Rate taskSeedPlannedRate = null;
        boolean hasLastUpdated = false;
        boolean hasPlannedRate = false;
        Unit plannedAreaUnit = null;
        boolean hasPlannedAreaUnit = false;
        boolean hasInputName = false;
        String taskSeedLastUpdated = null;
        Double plannedAreaValue = null;
        String taskSeedInputName = null;
        int lastUpdatedVisibility = 0;
        // 0x620 adds enabled to the task seed and full-rebind bits. When only enabled changed, the
        // inner 0x600 block is skipped and just the input name is re-read, which is needed to
        // recompute inputNameEnabled.
        if ((dirtyFlags & 0x620L) != 0) {
            if ((dirtyFlags & 0x600L) != 0) {
                TaskPrescription.PlannedArea taskSeedPlannedArea = null;
                // With a null task seed, every value derived from it stays null and the fallbacks
                // below apply.
                if (taskSeed != null) {
                    taskSeedLastUpdated = taskSeed.getLastUpdated();
                    taskSeedPlannedArea = taskSeed.getPlannedArea();
                    taskSeedPlannedRate = taskSeed.getPlannedRate();
                }
                hasLastUpdated = taskSeedLastUpdated != null;
                hasPlannedRate = taskSeedPlannedRate != null;
                if (hasLastUpdated) {
                    // 0x1000000 marks a last-updated value, and it alone gates the date
                    // formatting, so DateTimeUtils.Convert never receives a null string.
                    dirtyFlags |= 0x1000L | 0x1000000L;
                }
                else {
                    dirtyFlags |= 0x800L | 0x800000L;
                }
                if (hasPlannedRate) {
                    dirtyFlags |= 0x100000L;
                }
                else {
                    dirtyFlags |= 0x80000L;
                }
                if (taskSeedPlannedArea != null) {
                    plannedAreaUnit = taskSeedPlannedArea.getUnit();
                    plannedAreaValue = taskSeedPlannedArea.getValue();
                }
                lastUpdatedVisibility = hasLastUpdated ? View.VISIBLE : View.GONE;
                hasPlannedAreaUnit = plannedAreaUnit != null;
                if (hasPlannedAreaUnit) {
                    dirtyFlags |= 0x10000000L;
                }
                else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            if (taskSeed != null) {
                taskSeedInputName = taskSeed.getInputName();
            }
            // An empty name counts as missing: it shows the unavailable string and leaves the name
            // view disabled.
            hasInputName = !TextUtils.isEmpty(taskSeedInputName);
            dirtyFlags |= hasInputName ? 0x4000L : 0x2000L;
            if ((dirtyFlags & 0x600L) != 0) {
                dirtyFlags |= hasInputName ? 0x40000L : 0x20000L;
            }
        }

        String plannedRateUnitText = null;
        // The rate unit text is read only when the task seed has a planned rate; otherwise the
        // unknown_rate string replaces it further down.
        if ((dirtyFlags & 0x100000L) != 0 && taskSeedPlannedRate != null) {
            plannedRateUnitText = taskSeedPlannedRate.getUnitsAsRate();
        }
        String inputNameText = null;
        if ((dirtyFlags & 0x600L) != 0) {
            inputNameText = hasInputName ? taskSeedInputName : mboundView4.getResources().getString(R.string.unavailable);
        }
        String lastUpdatedText = null;
        if ((dirtyFlags & 0x1000000L) != 0) {
            // The formatted time is joined with the last_updated label through colon_two_strings.
            String formattedLastUpdated = DateTimeUtils.Convert(taskSeedLastUpdated, DateTimeUtils.Format.SHORT_DATETIME);
            Resources resources = mboundView8.getResources();
            lastUpdatedText = resources.getString(R.string.colon_two_strings,
                    mboundView8.getResources().getString(R.string.last_updated), formattedLastUpdated);
        }
        String formattedPlannedQuantity = null;
        if ((dirtyFlags & 0x4000000L) != 0) {
            // Reached only when plannedQuantity is non-null, so the unboxed number is the real
            // quantity.
            formattedPlannedQuantity = Config.FORMAT_VALUES.format(ViewDataBinding.safeUnbox(plannedQuantity));
        }
        String plannedAreaUnitText = null;
        if ((dirtyFlags & 0x10000000L) != 0 && plannedAreaUnit != null) {
            plannedAreaUnitText = plannedAreaUnit.getDisplayName();
        }
        // Enabled only when a name exists and enabled is true. For example, enabled=true with an
        // empty name gives false.
        boolean inputNameEnabled = ((dirtyFlags & 0x620L) != 0 && hasInputName) ? enabled : false;

        int deleteVisibility = 0;
        if ((dirtyFlags & 0x428L) != 0) {
            // For example, removable=true and enabled=false gives false, so delete and its
            // companion view become GONE.
            boolean removableAndEnabled = removable ? enabled : false;
            dirtyFlags |= removableAndEnabled ? 0x400000L : 0x200000L;
            deleteVisibility = removableAndEnabled ? View.VISIBLE : View.GONE;
        }

        String lastUpdatedDisplay = null;
        if ((dirtyFlags & 0x600L) != 0) {
            // Both unit fields fall back to the same unknown_rate string when their unit is
            // missing, and the last-updated text falls back to "".
            if (!hasPlannedRate) {
                plannedRateUnitText = mboundView5.getResources().getString(R.string.unknown_rate);
            }
            lastUpdatedDisplay = hasLastUpdated ? lastUpdatedText : "";
            if (!hasPlannedAreaUnit) {
                plannedAreaUnitText = mboundView6.getResources().getString(R.string.unknown_rate);
            }
        }
        else {
            // These are cleared outside a task seed change, but the views that show them are
            // written only under the same 0x600 guard, so nothing is applied.
            plannedAreaUnitText = null;
            plannedRateUnitText = null;
        }

        if ((dirtyFlags & 0x4c0L) != 0) {
            // A null quantity shows the unavailable string, which is then joined with the unit
            // name through concat_two_strings even when that name is null.
            if (!hasPlannedQuantity) {
                formattedPlannedQuantity = mboundView7.getResources().getString(R.string.unavailable);
            }
            plannedQuantityText = mboundView7.getResources().getString(R.string.concat_two_strings, formattedPlannedQuantity, plannedQuantityUnitDisplayName);
        }

        if ((dirtyFlags & 0x428L) != 0) {
            this.delete.setVisibility(deleteVisibility);
            this.mboundView3.setVisibility(deleteVisibility);
        }
        // Listeners are attached only on a full rebind, i.e. the first pass after invalidateAll;
        // later passes leave them in place.
        if ((dirtyFlags & 0x400L) != 0) {
            this.delete.setOnClickListener(mCallback12);
            SmallValueUnitEditText.setOnValueChangedListener(this.mboundView5, mCallback13);
            SmallValueUnitEditText.setOnValueChangedListener(this.mboundView6, mCallback14);
            this.plannedSeed.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.mboundView4.setEnabled(inputNameEnabled);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, inputNameText);
            SmallValueUnitEditText.setUnit(this.mboundView5, plannedRateUnitText);
            SmallValueUnitEditText.setUnit(this.mboundView6, plannedAreaUnitText);
            // The area value is written only when the task seed changes, not when mPlannedRate or
            // other variables change.
            this.mboundView6.setValue(plannedAreaValue);
            this.mboundView8.setVisibility(lastUpdatedVisibility);
            TextViewBindingAdapter.setText(this.mboundView8, lastUpdatedDisplay);
        }
        if ((dirtyFlags & 0x420L) != 0) {
            // enabled drives both enabled and focusable on the two value fields, and disables the
            // plannedSeed tap target too.
            this.mboundView5.setEnabled(enabled);
            this.mboundView5.setFocusable(enabled);
            this.mboundView6.setEnabled(enabled);
            this.mboundView6.setFocusable(enabled);
            this.plannedSeed.setEnabled(enabled);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            SmallValueUnitEditText.setEditableUnit(this.mboundView5, editableRateUnit);
        }
        if ((dirtyFlags & 0x401L) != 0) {
            // The rate value comes from mPlannedRate, independent of the task seed's planned rate,
            // which only supplies the unit text.
            this.mboundView5.setValue(plannedRate);
        }
        if ((dirtyFlags & 0x404L) != 0) {
            SmallValueUnitEditText.setImeOptions(this.mboundView6, imeOption);
        }
        if ((dirtyFlags & 0x410L) != 0) {
            SmallValueUnitEditText.setEditableUnit(this.mboundView6, editableAreaUnit);
        }
        if ((dirtyFlags & 0x4c0L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView7, plannedQuantityText);
        }
    }
    // callbacks
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText.OnValueChangedListener mCallback13;
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText.OnValueChangedListener mCallback14;
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.taltevik.workorders.activities.planseed.PlanSeedPresenter handler = mHandler;
        // taskSeed
        com.taltevik.workorders.networking.model.TaskSeed taskSeed = mTaskSeed;
        // handler and taskSeed are read when the click happens. Source 1 is plannedSeed and calls
        // onSeedClick; source 2 is delete and calls onRemoveSeed. With a null handler the click is
        // dropped, and a null taskSeed is passed through as is.
        switch(sourceId) {
            case 1: {

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onSeedClick(taskSeed);
                }
                break;
            }
            case 2: {

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onRemoveSeed(taskSeed);
                }
                break;
            }
        }
    }
    @Override
    public final void _internalCallbackOnValueChanged(int sourceId , android.view.View callbackArg_0, java.lang.String callbackArg_1) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.taltevik.workorders.activities.planseed.PlanSeedPresenter handler = mHandler;
        // taskSeed
        com.taltevik.workorders.networking.model.TaskSeed taskSeed = mTaskSeed;
        // Source 3 is the rate field and source 4 the area field. The edited text arrives as a
        // String and goes unparsed to the handler with the current taskSeed; nothing happens if
        // the handler is null.
        switch(sourceId) {
            case 3: {

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onPlannedRateChanged(taskSeed, callbackArg_1);
                }
                break;
            }
            case 4: {

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.onPlannedAreaChanged(taskSeed, callbackArg_1);
                }
                break;
            }
        }
    }
    /**
     * No observable fields are registered, since the local field count is 0, so there is never a
     * field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object removedModel, int fieldId) {
        return false;
    }
}
