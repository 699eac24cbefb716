/*
 * Binds the mix header layout to six variables: a MixWrapper, an enabled flag, an observable
 * parent name, an EditMixPresenter handler, the actual-rate selection and the carrier-only update
 * flag. Each setter stores its value, sets one bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits, works out visibility, text, focus and
 * background for seventeen views from the mix type (create, plan or actual mix) and whether it is
 * a tank mix, and writes only the view groups whose inputs changed. User actions come back through
 * seven listener objects, each tagged with a source id, which route through the _internalCallback
 * methods to the presenter along with the current mix. mDirtyFlags is the shared state, guarded by
 * synchronizing on the binding.
 */
package com.taltevik.workorders.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editmix.EditMixContract;
import com.taltevik.workorders.activities.editmix.EditMixPresenter;
import com.taltevik.workorders.activities.editmix.MixWrapper;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularSwitch;
import com.taltevik.workorders.vtl.SmallValueUnitEditText;
import com.taltevik.workorders.vtl.ValueUnitEditText;

/**
 * Implements the five callback Listener interfaces so that each listener object built in the
 * constructor can call back into this binding with its own source id; the matching
 * _internalCallback method then switches on that id.
 */
public class EditMixHeaderBindingImpl extends EditMixHeaderBinding implements com.taltevik.workorders.generated.callback.OnCheckedChangeListener.Listener, com.taltevik.workorders.generated.callback.OnUnitClickListener.Listener, com.taltevik.workorders.generated.callback.OnClickListener.Listener, com.taltevik.workorders.generated.callback.OnValueChangedListener.Listener, com.taltevik.workorders.generated.callback.OnTextChangedListener.Listener {

    /**
     * Both tables stay null because the layout has no included layouts and no views that are
     * located only by id; every bound view is found through its tag in mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.taltevik.workorders.vtl.GranularEditText nameEditText;
    @NonNull
    private final android.view.View separatorTop;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView applicationRateModeLabel;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularSwitch applicationRateModeSwitch;
    /**
     * Row holding the actual area value; it is shown or hidden together with totalRow, and always
     * opposite to applicationRateField.
     */
    @NonNull
    private final android.widget.LinearLayout areaRow;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView actualAreaValue;
    @NonNull
    private final android.widget.LinearLayout totalRow;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView actualTotalValue;
    @NonNull
    private final android.widget.LinearLayout nameLayout;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView typeNameText;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView parentNameText;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularSwitch actualModeSwitch;
    @NonNull
    private final android.view.View actualDivider;
    /**
     * Visible only for a PLAN_MIX; a click asks the presenter to open the calculator with the
     * rate's numerator unit.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.GranularButton calculatorButton;
    @NonNull
    private final android.view.View applicationRateDivider;
    /**
     * Holds the application rate value and unit; its label, hint, focusability, background and
     * editable unit are all set from the mix and the enabled flag.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.ValueUnitEditText applicationRateField;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback20;
    /**
     * Each listener is created once with a fixed source id (1 to 7) and handed to its view only
     * when the all-bits flag 0x40 is dirty, so views keep the same listener objects across
     * rebinds.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.GranularEditText.OnTextChangedListener mCallback17;
    @NonNull
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText.OnValueChangedListener mCallback19;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularSwitch.OnCheckedChangeListener mCallback16;
    @NonNull
    private final android.view.View.OnClickListener mCallback22;
    @NonNull
    private final com.taltevik.workorders.vtl.GranularSwitch.OnCheckedChangeListener mCallback23;
    @NonNull
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText.OnUnitClickListener mCallback18;

    /**
     * Public entry point: mapBindings walks the root view and collects 17 tagged views into an
     * array whose indices the private constructor relies on.
     */
    public EditMixHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to the superclass is the number of observable fields this binding watches; only
     * parentName, registered as local field 0, uses it.
     */
    private EditMixHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            );
        // Each view is cast from its fixed slot in the bindings array, and its tag is cleared once
        // the view has been found so it no longer carries binding markers.
        this.nameEditText = (com.taltevik.workorders.vtl.GranularEditText) bindings[1];
        this.nameEditText.setTag(null);
        this.separatorTop = (android.view.View) bindings[10];
        this.separatorTop.setTag(null);
        this.applicationRateModeLabel = (com.taltevik.workorders.vtl.GranularTextView) bindings[11];
        this.applicationRateModeLabel.setTag(null);
        this.applicationRateModeSwitch = (com.taltevik.workorders.vtl.GranularSwitch) bindings[12];
        this.applicationRateModeSwitch.setTag(null);
        this.areaRow = (android.widget.LinearLayout) bindings[13];
        this.areaRow.setTag(null);
        this.actualAreaValue = (com.taltevik.workorders.vtl.GranularTextView) bindings[14];
        this.actualAreaValue.setTag(null);
        this.totalRow = (android.widget.LinearLayout) bindings[15];
        this.totalRow.setTag(null);
        this.actualTotalValue = (com.taltevik.workorders.vtl.GranularTextView) bindings[16];
        this.actualTotalValue.setTag(null);
        this.nameLayout = (android.widget.LinearLayout) bindings[2];
        this.nameLayout.setTag(null);
        this.typeNameText = (com.taltevik.workorders.vtl.GranularTextView) bindings[3];
        this.typeNameText.setTag(null);
        this.parentNameText = (com.taltevik.workorders.vtl.GranularTextView) bindings[4];
        this.parentNameText.setTag(null);
        this.actualModeSwitch = (com.taltevik.workorders.vtl.GranularSwitch) bindings[5];
        this.actualModeSwitch.setTag(null);
        this.actualDivider = (android.view.View) bindings[6];
        this.actualDivider.setTag(null);
        this.calculatorButton = (com.taltevik.workorders.vtl.GranularButton) bindings[7];
        this.calculatorButton.setTag(null);
        this.applicationRateDivider = (android.view.View) bindings[8];
        this.applicationRateDivider.setTag(null);
        this.applicationRateField = (com.taltevik.workorders.vtl.ValueUnitEditText) bindings[9];
        this.applicationRateField.setTag(null);
        // mixtureHeader is the root LinearLayout from slot 0, held by the base class rather than
        // here.
        this.mixtureHeader.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback20 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 2);
        // The second argument is the source id that the matching _internalCallback switches on: 1
        // name text, 2 name row click, 3 actual-mode switch, 4 calculator, 5 rate value, 6 rate
        // unit, 7 update-mode switch.
        mCallback17 = new com.taltevik.workorders.generated.callback.OnTextChangedListener(this, 1);
        mCallback19 = new com.taltevik.workorders.generated.callback.OnValueChangedListener(this, 5);
        mCallback16 = new com.taltevik.workorders.generated.callback.OnCheckedChangeListener(this, 3);
        mCallback22 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 4);
        mCallback23 = new com.taltevik.workorders.generated.callback.OnCheckedChangeListener(this, 7);
        mCallback18 = new com.taltevik.workorders.generated.callback.OnUnitClickListener(this, 6);
        // Sets the all-bits flag so that the first executeBindings writes every view group and
        // attaches the listeners.
        invalidateAll();
    }

    /**
     * Marks the whole binding dirty and schedules a rebind; any variable bits still pending are
     * replaced, because 0x40 is included in every mask executeBindings tests.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x40 on its own already selects every branch;
                // this also replaces the all-ones starting value of mDirtyFlags.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Reports true while any flag is set, meaning a setter or invalidateAll has run since the last
     * executeBindings cleared the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its numeric id to the typed setter and returns false for unknown ids so
     * the caller can tell the variable does not belong to this layout. The Boolean values are
     * unboxed into primitive setters, so those ids need a non-null value.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {
            setMix((com.taltevik.workorders.activities.editmix.MixWrapper) variable);
        }
        else if (5 == variableId) {
            setEnabled((Boolean) variable);
        }
        else if (12 == variableId) {
            setParentName((ObservableString) variable);
        }
        else if (6 == variableId) {
            setHandler((com.taltevik.workorders.activities.editmix.EditMixPresenter) variable);
        }
        else if (1 == variableId) {
            setActualRateSelected((Boolean) variable);
        }
        else if (20 == variableId) {
            setUpdateCarrierOnly((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            // True when one of the six known ids matched, even if the value passed was null for an
            // object variable.
            return variableSet;
    }

    /**
     * Stores the mix and sets bit 0x2. executeBindings reads mix fields under masks 0x42 and 0x52,
     * so a new mix redraws text, rate field, visibilities and dividers.
     */
    @Override
    public void setMix(@Nullable com.taltevik.workorders.activities.editmix.MixWrapper Mix) {
        this.mMix = Mix;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property id 10 so observers of this binding learn that the mix variable itself
        // was replaced.
        notifyPropertyChanged(10);
        // Schedules executeBindings rather than running it now, so several setters called in a row
        // lead to a single pass.
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Watches the ObservableString as local field 0 so later changes to its content also trigger a
     * rebind, not only replacing the object.
     */
    @Override
    public void setParentName(@Nullable ObservableString ParentName) {
        // Swaps the registration to the new object, so a parent name that is no longer bound stops
        // marking this binding dirty.
        updateRegistration(0, ParentName);
        this.mParentName = ParentName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.taltevik.workorders.activities.editmix.EditMixPresenter Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setActualRateSelected(boolean ActualRateSelected) {
        this.mActualRateSelected = ActualRateSelected;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setUpdateCarrierOnly(boolean UpdateCarrierOnly) {
        this.mUpdateCarrierOnly = UpdateCarrierOnly;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * Called when a watched observable reports a change; only local field 0 (parentName) is
     * registered, so any other id returns false and nothing is redrawn.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeParentName((ObservableString) object, fieldId);
        }
        return false;
    }
    /**
     * Only the catch-all field id 0 marks bit 0x1; a change reported for any other property id is
     * ignored and returns false.
     */
    private boolean onChangeParentName(ObservableString ParentName, int fieldId) {
        // BR._all
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass: low bits 0x1 to 0x40 come from the setters, and higher bits are set
     * during the pass only to record which branch each derived value took, so later steps can test
     * them. Masks used: 0x42 mix or all, 0x52 also actualRateSelected, 0x44 enabled, 0x41
     * parentName, 0x60 updateCarrierOnly, 0x50 actualRateSelected.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter running during this pass sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads every variable once into locals so the whole pass works on one consistent set of
        // values even if a setter runs meanwhile.
        MixWrapper mix = mMix;
        boolean enabled = mEnabled;
        ObservableString parentName = mParentName;
        EditMixPresenter handler = mHandler;
        boolean actualRateSelected = mActualRateSelected;
        boolean updateCarrierOnly = mUpdateCarrierOnly;
        String rateHint = null;
        boolean mixIsTankMix;
        boolean modeActualMix;
        String mixName;
        String mixApplicationRateValue;
        Double areaValue;
        Double totalValue;
        boolean areaValueNotNull;
        boolean totalValueNotNull;
        String areaUnitName;
        String totalUnitName;
        String mixTypeName;
        String rateLabel;
        String rateUnits;
        int calculatorVisibility;
        boolean modeCreateMix;
        EditMixContract.Type mixType;
        boolean modePlanMix;
        int actualModeVisibility;

        // Runs when the mix, the actual-rate selection or everything changed (0x2, 0x10 or 0x40).
        // A null mix counts as a non-tank mix with no type, so no mode flag is true and most
        // mix-driven views fall back to their non-matching state.
        if ((dirtyFlags & 0x52L) != 0) {
            if (mix != null) {
                // read mix.isTankMix()
                mixIsTankMix = mix.isTankMix();
                // read mix.type
                mixType = mix.getType();
            } else {
                mixType = null;
                mixIsTankMix = false;
            }
            // Bit 0x400000 records a tank mix; later steps gate the update-mode switch on it and
            // on the actual-rate result.
            if (mixIsTankMix) {
                dirtyFlags |= 0x400000L;
            } else {
                dirtyFlags |= 0x200000L;
            }
            // Bit 0x100 records an ACTUAL_MIX and later allows the actual area and total rows to
            // be shown.
            modeActualMix = mixType == EditMixContract.Type.ACTUAL_MIX;
            if (modeActualMix) {
                dirtyFlags |= 0x100L;
            } else {
                dirtyFlags |= 0x80L;
            }
            if ((dirtyFlags & 0x42L) != 0) {
                if (modeActualMix) {
                    dirtyFlags |= 0x100000L | 0x40000000000L;
                } else {
                    dirtyFlags |= 0x80000L | 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x400000L) != 0) {
                dirtyFlags |= modeActualMix ? 0x1000000000000L : 0x800000000000L;
            }
            // The actual-mode switch and its divider are hidden for any mix other than ACTUAL_MIX;
            // when only the actual-rate selection changed the value stays VISIBLE but is not
            // applied, because those views are written only under 0x42.
            if ((dirtyFlags & 0x42L) != 0 && !modeActualMix) {
                actualModeVisibility = View.GONE;
            } else {
                actualModeVisibility = View.VISIBLE;
            }
            // Plan and create modes are read only when the mix itself changed; if only
            // actualRateSelected is dirty they stay false here and are recomputed further down
            // where needed.
            if ((dirtyFlags & 0x42L) != 0) {
                modePlanMix = mixType == EditMixContract.Type.PLAN_MIX;
                modeCreateMix = mixType == EditMixContract.Type.CREATE_MIX;
                if (modePlanMix) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
                if (modeCreateMix) {
                    dirtyFlags |= 0x40000L | 0x400000000000L;
                } else {
                    dirtyFlags |= 0x20000L | 0x200000000000L;
                }
                // Example: a PLAN_MIX shows the calculator button, while CREATE_MIX and ACTUAL_MIX
                // hide it.
                calculatorVisibility = modePlanMix ? View.VISIBLE : View.GONE;
                // a new mix marks the application rate as mandatory
                if (modeCreateMix) {
                    // The application_rate string is passed as the format argument of the
                    // mandatory string, so the label wraps the plain rate label.
                    rateLabel = this.applicationRateField.getResources().getString(R.string.mandatory,
                            this.applicationRateField.getResources().getString(R.string.application_rate));
                } else {
                    rateLabel = this.applicationRateField.getResources().getString(R.string.application_rate);
                }
            } else {
                rateLabel = null;
                modePlanMix = false;
                modeCreateMix = false;
                calculatorVisibility = View.VISIBLE;
            }
            // Pulls name, rate value, type name, actual area and actual total from the mix; with a
            // null mix or a missing area or total, each value and unit is null.
            if ((dirtyFlags & 0x42L) != 0) {
                Actual.Area actualArea;
                Rate applicationRate;
                Actual.Total actualTotal;
                if (mix != null) {
                    mixName = mix.getName();
                    mixApplicationRateValue = mix.getApplicationRateValue();
                    actualArea = mix.getActualArea();
                    applicationRate = mix.getApplicationRate();
                    mixTypeName = mix.getTypeName();
                    actualTotal = mix.getActualTotal();
                } else {
                    mixName = null;
                    mixApplicationRateValue = null;
                    actualArea = null;
                    applicationRate = null;
                    mixTypeName = null;
                    actualTotal = null;
                }
                Unit areaUnit;
                if (actualArea != null) {
                    areaValue = actualArea.getValue();
                    areaUnit = actualArea.getUnit();
                } else {
                    areaUnit = null;
                    areaValue = null;
                }
                // Rate units come from the rate's own getUnitsAsRate text, so the field shows
                // whatever unit pair the Rate object produces; with no rate the unit is null.
                rateUnits = applicationRate != null ? applicationRate.getUnitsAsRate() : null;
                Unit totalUnit;
                if (actualTotal != null) {
                    totalValue = actualTotal.getValue();
                    totalUnit = actualTotal.getUnit();
                } else {
                    totalUnit = null;
                    totalValue = null;
                }
                // Bits 0x1000000000 and 0x10000000000 record that area and total values exist, so
                // only present values are formatted below.
                areaValueNotNull = areaValue != null;
                totalValueNotNull = totalValue != null;
                if (areaValueNotNull) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
                if (totalValueNotNull) {
                    dirtyFlags |= 0x10000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L;
                }
                // Unit display names may be null while the value exists, or the reverse; both are
                // passed on to the combined text.
                areaUnitName = areaUnit != null ? areaUnit.getDisplayName() : null;
                totalUnitName = totalUnit != null ? totalUnit.getDisplayName() : null;
            } else {
                areaUnitName = null;
                mixTypeName = null;
                mixName = null;
                mixApplicationRateValue = null;
                rateUnits = null;
                totalUnitName = null;
                areaValue = null;
                totalValue = null;
                areaValueNotNull = false;
                totalValueNotNull = false;
            }
        } else {
            rateLabel = null;
            areaUnitName = null;
            mixTypeName = null;
            mixName = null;
            mixApplicationRateValue = null;
            rateUnits = null;
            totalUnitName = null;
            mixType = null;
            areaValue = null;
            totalValue = null;
            calculatorVisibility = View.VISIBLE;
            actualModeVisibility = View.VISIBLE;
            modeActualMix = false;
            mixIsTankMix = false;
            modePlanMix = false;
            modeCreateMix = false;
            areaValueNotNull = false;
            totalValueNotNull = false;
        }

        int nameEditTextVisibility;
        // Example: enabled false hides the name edit text and disables the switches, name row,
        // parent name and rate field that are written under the same mask further down.
        if ((dirtyFlags & 0x44L) != 0) {
            dirtyFlags |= enabled ? 0x400000000L : 0x200000000L;
            nameEditTextVisibility = enabled ? View.VISIBLE : View.GONE;
        } else {
            nameEditTextVisibility = View.VISIBLE;
        }

        String parentNameValue;
        // Reads the observable's current content only when the parent name or everything changed;
        // a null ObservableString gives null text.
        if ((dirtyFlags & 0x41L) != 0 && parentName != null) {
            // read parentName.get()
            parentNameValue = parentName.get();
        } else {
            parentNameValue = null;
        }

        // Bit 0x80000 is set only in the 0x42 path for a mix that is not ACTUAL_MIX; the type is
        // read again and modePlanMix and its branch bit are recorded.
        if ((dirtyFlags & 0x80000L) != 0) {
            if (mix != null) {
                mixType = mix.getType();
            }
            modePlanMix = mixType == EditMixContract.Type.PLAN_MIX;
            if ((dirtyFlags & 0x42L) != 0) {
                if (modePlanMix) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
        }

        String areaValueText;
        // Formats only when the area value exists, so safeUnbox here always unboxes a real Double
        // through the shared Config.FORMAT_VALUES formatter.
        if ((dirtyFlags & 0x1000000000L) != 0) {
            areaValueText = Config.FORMAT_VALUES.format(ViewDataBinding.safeUnbox(areaValue));
        } else {
            areaValueText = null;
        }
        String totalValueText;
        if ((dirtyFlags & 0x10000000000L) != 0) {
            totalValueText = Config.FORMAT_VALUES.format(ViewDataBinding.safeUnbox(totalValue));
        } else {
            totalValueText = null;
        }

        // the actual area and total rows replace the rate field in an actual mix while the actual rate is not selected
        boolean showActualValues;
        // Requires bit 0x100 from this pass, meaning an ACTUAL_MIX. Example: ACTUAL_MIX with
        // actualRateSelected false gives true, so the area and total rows show and the rate field
        // hides.
        if ((dirtyFlags & 0x1000000000100L) != 0 && (dirtyFlags & 0x100L) != 0) {
            showActualValues = !actualRateSelected;
        } else {
            showActualValues = false;
        }
        int rateFieldVisibility;
        int actualRowsVisibility;
        if ((dirtyFlags & 0x52L) != 0) {
            // Forces the rate field back whenever the mix is not an ACTUAL_MIX, whatever the
            // switch state.
            if (!modeActualMix) {
                showActualValues = false;
            }
            if (showActualValues) {
                dirtyFlags |= 0x1000000L | 0x4000000L | 0x100000000L;
            } else {
                dirtyFlags |= 0x800000L | 0x2000000L | 0x80000000L;
            }
            // The two groups are mutually exclusive: exactly one of the actual rows and the
            // application rate field is visible.
            actualRowsVisibility = showActualValues ? View.VISIBLE : View.GONE;
            rateFieldVisibility = showActualValues ? View.GONE : View.VISIBLE;
        } else {
            rateFieldVisibility = View.VISIBLE;
            showActualValues = false;
            actualRowsVisibility = View.VISIBLE;
        }

        String areaText;
        String totalText;
        int nameLayoutVisibility;
        if ((dirtyFlags & 0x42L) != 0) {
            // The name row with type and parent name shows for actual and plan mixes and is hidden
            // for a new mix.
            boolean showNameLayout = modeActualMix || modePlanMix;
            // A missing area or total is shown as the unavailable text instead of a number, still
            // followed by the unit name.
            if (!areaValueNotNull) {
                areaValueText = this.actualAreaValue.getResources().getString(R.string.unavailable);
            }
            if (!totalValueNotNull) {
                totalValueText = this.actualTotalValue.getResources().getString(R.string.unavailable);
            }
            dirtyFlags |= showNameLayout ? 0x1000L : 0x800L;
            nameLayoutVisibility = showNameLayout ? View.VISIBLE : View.GONE;
            // Combines value text and unit name through the two-argument concat string resource,
            // for area and total separately.
            areaText = this.actualAreaValue.getResources().getString(R.string.concat_two_strings, areaValueText, areaUnitName);
            totalText = this.actualTotalValue.getResources().getString(R.string.concat_two_strings, totalValueText, totalUnitName);
        } else {
            areaText = null;
            totalText = null;
            nameLayoutVisibility = View.VISIBLE;
        }

        // Bit 0x80000000 is set whenever actual values are not shown, including when only
        // actualRateSelected changed; create mode is read again here so the read-only and divider
        // decisions below have it in that case too.
        if ((dirtyFlags & 0x80000000L) != 0) {
            if (mix != null) {
                mixType = mix.getType();
            }
            modeCreateMix = mixType == EditMixContract.Type.CREATE_MIX;
            if ((dirtyFlags & 0x80000042L) != 0) {
                if (modeCreateMix) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x42L) != 0) {
                dirtyFlags |= modeCreateMix ? 0x400000000000L : 0x200000000000L;
            }
        }

        // the rate of a new mix that is not a tank mix cannot be edited
        boolean rateReadOnly;
        // Bit 0x40000 marks a CREATE_MIX; only then is the tank-mix status reread and turned into
        // a read-only candidate.
        if ((dirtyFlags & 0x40000L) != 0) {
            if (mix != null) {
                mixIsTankMix = mix.isTankMix();
            }
            if ((dirtyFlags & 0x52L) != 0) {
                if (mixIsTankMix) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            // Example: a new mix that is not a tank mix gives rateReadOnly true; a new tank mix
            // keeps the rate editable.
            rateReadOnly = !mixIsTankMix;
        } else {
            rateReadOnly = false;
        }

        Drawable rateBackground;
        boolean rateFocusable;
        if ((dirtyFlags & 0x80000042L) != 0) {
            // Outside create mode the rate is never read-only, so plan and actual mixes always
            // keep an editable rate field.
            if (!modeCreateMix) {
                rateReadOnly = false;
            }
            if ((dirtyFlags & 0x42L) != 0) {
                if (rateReadOnly) {
                    dirtyFlags |= 0x4000L | 0x100000000000L;
                } else {
                    dirtyFlags |= 0x2000L | 0x80000000000L;
                }
                // A read-only rate field gets no background drawable and cannot take focus by key
                // or touch; an editable one gets the value-unit edit background.
                rateFocusable = !rateReadOnly;
                rateBackground = rateReadOnly ? null
                        : AppCompatResources.getDrawable(this.applicationRateField.getContext(),
                        R.drawable.vtl_value_unit_edit_text_background);
            } else {
                rateBackground = null;
                rateFocusable = false;
            }
        } else {
            rateBackground = null;
            rateFocusable = false;
            rateReadOnly = false;
        }

        int dividerVisibility;
        if ((dirtyFlags & 0x52L) != 0) {
            // Both dividers around the rate hide when the actual rows replace the rate or the rate
            // is read-only. Example: CREATE_MIX, not tank: read-only, dividers GONE.
            boolean hideDividers = showActualValues || rateReadOnly;
            dirtyFlags |= hideDividers ? 0x400L : 0x200L;
            dividerVisibility = hideDividers ? View.GONE : View.VISIBLE;
        } else {
            dividerVisibility = View.VISIBLE;
        }

        // Bit 0x4000 is set only when the rate is read-only, so a missing value matters only for a
        // field the user cannot fill.
        boolean rateValueMissing = (dirtyFlags & 0x4000L) != 0 && mixApplicationRateValue == null;

        boolean actualRateInActualMix;
        if ((dirtyFlags & 0x400000L) != 0) {
            // Bit 0x400000 was set only for a tank mix, so this is true only for a tank mix in
            // ACTUAL_MIX with the actual rate selected.
            actualRateInActualMix = modeActualMix && actualRateSelected;
            dirtyFlags |= actualRateInActualMix ? 0x4000000000L : 0x2000000000L;
        } else {
            actualRateInActualMix = false;
        }

        // The unavailable hint is set only for a read-only rate with no value; in every other case
        // the hint is null and any earlier hint is cleared.
        if ((dirtyFlags & 0x42L) != 0) {
            if (!rateReadOnly) {
                rateValueMissing = false;
            }
            dirtyFlags |= rateValueMissing ? 0x40000000L : 0x20000000L;
            if (rateValueMissing) {
                rateHint = this.applicationRateField.getResources().getString(R.string.unavailable);
            }
        }

        // Bit 0x2000000000 is set for a tank mix where the actual-rate case is false; plan mode is
        // reread so it is known even when only actualRateSelected changed.
        if ((dirtyFlags & 0x2000000000L) != 0) {
            if (mix != null) {
                mixType = mix.getType();
            }
            modePlanMix = mixType == EditMixContract.Type.PLAN_MIX;
            if ((dirtyFlags & 0x42L) != 0) {
                if (modePlanMix) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
        }

        // the update mode switch is offered for tank mixes in plan mode or with the actual rate selected
        boolean showUpdateMode;
        // Example: a tank mix in PLAN_MIX, or in ACTUAL_MIX with the actual rate selected, shows
        // the update mode label and switch.
        if ((dirtyFlags & 0x400000L) != 0) {
            showUpdateMode = actualRateInActualMix || modePlanMix;
        } else {
            showUpdateMode = false;
        }
        int updateModeVisibility;
        if ((dirtyFlags & 0x52L) != 0) {
            // A non-tank mix always hides the update mode controls, overriding the result above.
            if (!mixIsTankMix) {
                showUpdateMode = false;
            }
            dirtyFlags |= showUpdateMode ? 0x10000L : 0x8000L;
            updateModeVisibility = showUpdateMode ? View.VISIBLE : View.GONE;
        } else {
            updateModeVisibility = View.VISIBLE;
        }

        // Runs on enabled or all changes; the editable-unit state of the rate field follows the
        // enabled flag.
        if ((dirtyFlags & 0x44L) != 0) {
            this.nameEditText.setVisibility(nameEditTextVisibility);
            this.applicationRateModeSwitch.setEnabled(enabled);
            this.nameLayout.setEnabled(enabled);
            this.parentNameText.setEnabled(enabled);
            this.actualModeSwitch.setEnabled(enabled);
            this.applicationRateField.setEnabled(enabled);
            SmallValueUnitEditText.setEditableUnit(this.applicationRateField, enabled);
        }
        // Text, name row, actual switch, calculator and rate field appearance are written only
        // when the mix or everything changed, since all their inputs come from the mix.
        if ((dirtyFlags & 0x42L) != 0) {
            TextViewBindingAdapter.setText(this.nameEditText, mixName);
            TextViewBindingAdapter.setText(this.actualAreaValue, areaText);
            TextViewBindingAdapter.setText(this.actualTotalValue, totalText);
            this.nameLayout.setVisibility(nameLayoutVisibility);
            TextViewBindingAdapter.setText(this.typeNameText, mixTypeName);
            this.actualModeSwitch.setVisibility(actualModeVisibility);
            this.actualDivider.setVisibility(actualModeVisibility);
            this.calculatorButton.setVisibility(calculatorVisibility);
            // Background and both focusable flags are written together so a read-only field loses
            // its edit look and its ability to take focus at the same time.
            ViewBindingAdapter.setBackground(this.applicationRateField, rateBackground);
            this.applicationRateField.setFocusable(rateFocusable);
            this.applicationRateField.setFocusableInTouchMode(rateFocusable);
            SmallValueUnitEditText.setUnit(this.applicationRateField, rateUnits);
            // The unit is set before the value, and the hint and label after them, on every mix
            // change.
            SmallValueUnitEditText.setValue(this.applicationRateField, mixApplicationRateValue);
            SmallValueUnitEditText.setHint(this.applicationRateField, rateHint);
            ValueUnitEditText.setLabel(this.applicationRateField, rateLabel);
        }
        // Listeners are attached only on a full invalidation, which happens at construction, so
        // later variable changes never re-attach them.
        if ((dirtyFlags & 0x40L) != 0) {
            GranularEditText.setOnTextChangedListener(this.nameEditText, mCallback17);
            GranularSwitch.setOnCheckedChangeListener(this.applicationRateModeSwitch, mCallback23);
            this.nameLayout.setOnClickListener(mCallback20);
            GranularSwitch.setOnCheckedChangeListener(this.actualModeSwitch, mCallback16);
            this.calculatorButton.setOnClickListener(mCallback22);
            SmallValueUnitEditText.setOnValueChangedListener(this.applicationRateField, mCallback19);
            SmallValueUnitEditText.setOnUnitClickListener(this.applicationRateField, mCallback18);
        }
        // Visibilities that depend on the actual-rate selection as well as the mix are written
        // under 0x52, so toggling the switch alone swaps the rate field and actual rows.
        if ((dirtyFlags & 0x52L) != 0) {
            this.separatorTop.setVisibility(dividerVisibility);
            this.applicationRateModeLabel.setVisibility(updateModeVisibility);
            this.applicationRateModeSwitch.setVisibility(updateModeVisibility);
            this.areaRow.setVisibility(actualRowsVisibility);
            this.totalRow.setVisibility(actualRowsVisibility);
            this.applicationRateDivider.setVisibility(dividerVisibility);
            this.applicationRateField.setVisibility(rateFieldVisibility);
        }
        // Reflects updateCarrierOnly on the update mode switch whenever that variable or
        // everything changed.
        if ((dirtyFlags & 0x60L) != 0) {
            GranularSwitch.setChecked(this.applicationRateModeSwitch, updateCarrierOnly);
        }
        // Parent name text updates on a change to the observable's content as well as on replacing
        // it.
        if ((dirtyFlags & 0x41L) != 0) {
            TextViewBindingAdapter.setText(this.parentNameText, parentNameValue);
        }
        // Keeps the actual-mode switch in step with actualRateSelected when that variable or
        // everything changed.
        if ((dirtyFlags & 0x50L) != 0) {
            GranularSwitch.setChecked(this.actualModeSwitch, actualRateSelected);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , boolean callbackArg_0) {
        // Source id 3 is the actual-mode switch and 7 the update-mode switch; both pass only the
        // checked state, and nothing happens while no handler is bound.
        switch(sourceId) {
            case 3: {
                // SAM'd code for: handler != null
                {
                    // localize variables for thread safety
                    // handler
                    com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;
                    // handler != null
                    boolean handlerJavaLangObjectNull = false;



                    handlerJavaLangObjectNull = (handler) != (null);
                    // handler != null
                    if (handlerJavaLangObjectNull) {
                        // SAM: handler.onActualModeSwitched(checked)
                        handler.onActualModeSwitched(callbackArg_0);
                    }
                }
                break;
            }
            case 7: {
                // SAM'd code for: handler != null
                {
                    // localize variables for thread safety
                    // handler
                    com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;
                    // handler != null
                    boolean handlerJavaLangObjectNull = false;



                    handlerJavaLangObjectNull = (handler) != (null);
                    // handler != null
                    if (handlerJavaLangObjectNull) {
                        // SAM: handler.onApplicationRateUpdateModeSwitched(checked)
                        handler.onApplicationRateUpdateModeSwitched(callbackArg_0);
                    }
                }
                break;
            }
        }
    }
    /**
     * Only one unit-click listener exists (source id 6), so sourceId is not checked; the handler
     * gets the mix as bound at click time, which may be null.
     */
    @Override
    public final void _internalCallbackOnUnitClick(int sourceId , android.view.View callbackArg_0) {
        // SAM'd code for: handler != null
        {
            // localize variables for thread safety
            // handler
            com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;
            // mix
            com.taltevik.workorders.activities.editmix.MixWrapper handlerOnApplicationRateUnitClickMix = mMix;
            // handler != null
            boolean handlerJavaLangObjectNull = false;



            handlerJavaLangObjectNull = (handler) != (null);
            // handler != null
            if (handlerJavaLangObjectNull) {
                // SAM: handler.onApplicationRateUnitClick(mix)
                handler.onApplicationRateUnitClick(handlerOnApplicationRateUnitClickMix);
            }
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 2 is a click on the name row, and 4 the calculator button; the handler is read
        // once so a setter running meanwhile cannot swap it between the null check and the call.
        switch(sourceId) {
            case 2: {
                // SAM'd code for: handler != null
                {
                    // localize variables for thread safety
                    // handler
                    com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;
                    // mix
                    com.taltevik.workorders.activities.editmix.MixWrapper handlerOnMixNameClickMix = mMix;
                    // handler != null
                    boolean handlerJavaLangObjectNull = false;



                    handlerJavaLangObjectNull = (handler) != (null);
                    // handler != null
                    if (handlerJavaLangObjectNull) {
                        // SAM: handler.onMixNameClick(mix)
                        handler.onMixNameClick(handlerOnMixNameClickMix);
                    }
                }
                break;
            }
            // Unlike the other callbacks, this one needs a non-null mix as well; a click with no
            // mix bound does nothing.
            case 4: {
                // SAM'd code for: handler != null && mix != null
                {
                    // localize variables for thread safety
                    // handler
                    com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;
                    // mix
                    com.taltevik.workorders.activities.editmix.MixWrapper mix = mMix;
                    // handler != null && mix != null
                    boolean handlerJavaLangObjectNull = false;
                    // applicationRate
                    com.taltevik.workorders.networking.model.Rate mixGetApplicationRate = null;
                    // applicationRate != null
                    boolean applicationRateJavaLangObjectNull = false;



                    // With a rate present the calculator gets the rate's numerator unit; without
                    // one it gets Unit.NO_UNIT, so the handler always receives a unit.
                    handlerJavaLangObjectNull = ((handler) != (null)) && ((mix) != (null));
                    // handler != null && mix != null
                    if (handlerJavaLangObjectNull) {


                        // mix.ApplicationRate
                        mixGetApplicationRate = mix.getApplicationRate();

                        // applicationRate != null
                        applicationRateJavaLangObjectNull = (mixGetApplicationRate) != (null);
                        // applicationRate != null
                        if (applicationRateJavaLangObjectNull) {
                            // SAM: handler.onMixCalculatorClick(applicationRate.getNumeratorUnit())
                            handler.onMixCalculatorClick(mixGetApplicationRate.getNumeratorUnit());
                        }
                        else {
                            // SAM: handler.onMixCalculatorClick(Unit.NO_UNIT)
                            handler.onMixCalculatorClick(com.taltevik.workorders.networking.model.Unit.NO_UNIT);
                        }
                    }
                }
                break;
            }
        }
    }
    /**
     * Reached from the rate field's value listener (source id 5); the new value text goes to the
     * handler with the mix bound at that moment, and nothing happens while no handler is bound.
     */
    @Override
    public final void _internalCallbackOnValueChanged(int sourceId , android.view.View callbackArg_0, java.lang.String callbackArg_1) {
        // SAM'd code for: handler != null
        {
            // localize variables for thread safety
            // handler
            com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;
            // mix
            com.taltevik.workorders.activities.editmix.MixWrapper handlerOnApplicationRateChangedMix = mMix;
            // handler != null
            boolean handlerJavaLangObjectNull = false;



            handlerJavaLangObjectNull = (handler) != (null);
            // handler != null
            if (handlerJavaLangObjectNull) {
                // SAM: handler.onApplicationRateChanged(mix, value)
                handler.onApplicationRateChanged(handlerOnApplicationRateChangedMix, callbackArg_1);
            }
        }
    }
    /**
     * Reached from the name edit text (source id 1); the typed text goes to the handler with the
     * current mix, which may be null, and nothing happens while no handler is bound.
     */
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , android.view.View callbackArg_0, java.lang.String callbackArg_1) {
        // SAM'd code for: handler != null
        {
            // localize variables for thread safety
            // handler
            com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;
            // mix
            com.taltevik.workorders.activities.editmix.MixWrapper handlerOnMixNameChangedMix = mMix;
            // handler != null
            boolean handlerJavaLangObjectNull = false;



            handlerJavaLangObjectNull = (handler) != (null);
            // handler != null
            if (handlerJavaLangObjectNull) {
                // SAM: handler.onMixNameChanged(mix, text)
                handler.onMixNameChanged(handlerOnMixNameChangedMix, callbackArg_1);
            }
        }
    }
    // dirtyFlags
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): parentName
        flag 1 (0x2L): mix
        flag 2 (0x4L): enabled
        flag 3 (0x8L): handler
        flag 4 (0x10L): actualRateSelected
        flag 5 (0x20L): updateCarrierOnly
        flag 6 (0x40L): null
     flag mapping end*/
}
