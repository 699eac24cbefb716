/*
 * Binds one MixtureProduct row of the edit-mix screen to its views and passes the row's user
 * events to an EditMixPresenter. Each setter stores its variable, sets one dirty bit, notifies
 * observers of the property and requests a rebind. executeBindings later takes and clears the
 * dirty bits under the object's lock and derives labels, values, hints, enabled states and
 * visibility from the stored variables. It then writes only the views whose inputs changed. Six
 * listener objects carry a fixed source id back into the three callback methods, which read the
 * current product and handler when the event fires and do nothing when the handler is null.
 */
package com.taltevik.workorders.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editmix.EditMixPresenter;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.vtl.SmallValueUnitEditText;

// CHECKSTYLE:OFF
public class EditMixProductBindingImpl extends EditMixProductBinding implements com.taltevik.workorders.generated.callback.OnValueChangedListener.Listener, com.taltevik.workorders.generated.callback.OnClickListener.Listener, com.taltevik.workorders.generated.callback.OnUnitClickListener.Listener {

    /**
     * Null because the layout has no included layouts; it is passed to mapBindings with
     * sViewsWithIds.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings collects no extra id-only views.
     */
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
     * Gets the same visibility as the delete view in every pass.
     */
    @NonNull
    private final android.view.View mboundView3;
    /**
     * Shows the Carrier or Product label string, chosen by the product's carrier flag.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView mboundView4;
    /**
     * Shows the product name; its enabled state follows the enabled variable directly.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView mboundView5;
    /**
     * Rate numerator field; its value edits go to callback id 3 and its unit taps to id 4.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText mboundView6;
    /**
     * Hidden and shown together with the denominator field by showDenominator.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.GranularTextView mboundView7;
    /**
     * Rate denominator field; value edits go to id 5 and unit taps to id 6, and it is the only
     * field that receives imeOption.
     */
    @NonNull
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText mboundView8;
    // listeners
    @Nullable
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText.OnValueChangedListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText.OnUnitClickListener mCallback21;
    @Nullable
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText.OnValueChangedListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final com.taltevik.workorders.vtl.SmallValueUnitEditText.OnUnitClickListener mCallback23;
    // holder flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Both dirty words start with every bit set, but the constructor's invalidateAll call replaces
     * them. In mDirtyFlags, 0x1 to 0x100 mark placeholder, imeOption, removable, showDenominator,
     * tank mix, enabled, product, editableUnit and handler in that order, and 0x200 marks a full
     * rebind. This second word is only ever cleared.
     */
    private long mDirtyFlags_1 = 0xffffffffffffffffL;

    /**
     * mapBindings walks root and collects nine views into an array indexed by binding position,
     * which the private constructor then unpacks.
     */
    public EditMixProductBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each array slot to its view type; the base class receives slots 2 and 1 as its own
     * view fields.
     */
    private EditMixProductBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // Clears the tags mapBindings used to find these views.
        this.delete.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.taltevik.workorders.vtl.GranularTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.taltevik.workorders.vtl.GranularTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.taltevik.workorders.vtl.SmallValueUnitEditText) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.taltevik.workorders.vtl.GranularTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.taltevik.workorders.vtl.SmallValueUnitEditText) bindings[8];
        this.mboundView8.setTag(null);
        this.mixtureProduct.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback23 = new com.taltevik.workorders.generated.callback.OnUnitClickListener(this, 6);
        mCallback19 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 2);
        mCallback21 = new com.taltevik.workorders.generated.callback.OnUnitClickListener(this, 4);
        mCallback20 = new com.taltevik.workorders.generated.callback.OnValueChangedListener(this, 3);
        mCallback22 = new com.taltevik.workorders.generated.callback.OnValueChangedListener(this, 5);
        mCallback18 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 1);
        // Sets only the full-rebind bit, so the first executeBindings runs every block, including
        // the one that attaches these listeners.
        invalidateAll();
    }

    /**
     * 0x200 is part of every view mask tested in executeBindings, so the next pass recomputes and
     * rewrites all views. The plain assignment drops any pending variable bits, because 0x200
     * already covers them.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
                mDirtyFlags_1 = 0x0L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set in either word, which lasts from a setter or invalidateAll
     * until executeBindings clears the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0 || mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter and returns false for an unknown id, leaving every
     * field unchanged. The casts unbox the boolean and int variables, so a null value for those
     * ids throws NullPointerException; the product and handler ids accept null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones each setter passes to notifyPropertyChanged.
        if (8 == variableId) {
            setIsProductPlaceholder((boolean) variable);
        }
        else if (7 == variableId) {
            setImeOption((int) variable);
        }
        else if (16 == variableId) {
            setRemovable((boolean) variable);
        }
        else if (17 == variableId) {
            setShowDenominator((boolean) variable);
        }
        else if (9 == variableId) {
            setIsTankMix((boolean) variable);
        }
        else if (5 == variableId) {
            setEnabled((boolean) variable);
        }
        else if (11 == variableId) {
            setMixtureProduct((com.taltevik.workorders.networking.model.MixtureProduct) variable);
        }
        else if (4 == variableId) {
            setEditableUnit((boolean) variable);
        }
        else if (6 == variableId) {
            setHandler((com.taltevik.workorders.activities.editmix.EditMixPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, OR its bit into mDirtyFlags under the
     * lock, notify observers with its variable id, then request a rebind.
     */
    public void setIsProductPlaceholder(boolean IsProductPlaceholder) {
        this.mIsProductPlaceholder = IsProductPlaceholder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setImeOption(int ImeOption) {
        this.mImeOption = ImeOption;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setRemovable(boolean Removable) {
        this.mRemovable = Removable;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setShowDenominator(boolean ShowDenominator) {
        this.mShowDenominator = ShowDenominator;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setIsTankMix(boolean IsTankMix) {
        this.mIsTankMix = IsTankMix;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Example: setEnabled sets 0x20, which matches the 0x264, 0x261 and 0x220 masks. The next pass
     * therefore recomputes delete visibility, the rate fields' editability and the enabled state
     * of the name and container.
     */
    public void setEnabled(boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setMixtureProduct(@Nullable com.taltevik.workorders.networking.model.MixtureProduct MixtureProduct) {
        this.mMixtureProduct = MixtureProduct;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setEditableUnit(boolean EditableUnit) {
        this.mEditableUnit = EditableUnit;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x100 is in no view mask, so a new handler changes no view. The callbacks read mHandler
     * when an event fires, and that is how a new handler takes effect.
     */
    public void setHandler(@Nullable com.taltevik.workorders.activities.editmix.EditMixPresenter Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * The base class was given zero observed fields, so there is nothing to dispatch here. Changes
     * inside a MixtureProduct reach the views only through another setMixtureProduct or
     * invalidateAll call.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Recomputes the row from a snapshot of the variables. Bits 0x1 to 0x200 come from the
     * setters. Each higher bit is set only on the local copy and marks that some derived value
     * took a given branch, so a later value that depends on it must be computed. Every view write
     * at the end is guarded by the mask of the variables it depends on.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under one lock means a setter that runs after this
            // point sets fresh bits and requests another pass, instead of having its bit erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // The rest of the pass uses these locals, so each variable is read once.
        boolean isProductPlaceholder = mIsProductPlaceholder;
        int imeOption = mImeOption;
        boolean removable = mRemovable;
        boolean showDenominator = mShowDenominator;
        boolean isTankMix = mIsTankMix;
        boolean enabled = mEnabled;
        MixtureProduct mixtureProduct = mMixtureProduct;
        boolean editableUnit = mEditableUnit;
        EditMixPresenter handler = mHandler;

        // Removable branch marker (0x20000 true, 0x10000 false), checked again at the enabled
        // re-check below.
        if ((dirtyFlags & 0x264L) != 0) {
            if (removable) {
                dirtyFlags |= 0x20000L;
            } else {
                dirtyFlags |= 0x10000L;
            }
        }

        // read showDenominator ? View.VISIBLE : View.GONE
        int showDenominatorVisibility;
        // True gives View.VISIBLE for the denominator label and field; false gives View.GONE, so
        // they take no space.
        if ((dirtyFlags & 0x208L) != 0) {
            dirtyFlags |= showDenominator ? 0x800000000000L : 0x400000000000L;
            showDenominatorVisibility = showDenominator ? View.VISIBLE : View.GONE;
        } else {
            // Never applied, because the visibility write is guarded by the same 0x208 mask.
            showDenominatorVisibility = 0;
        }

        if ((dirtyFlags & 0x261L) != 0) {
            if (enabled) {
                dirtyFlags |= 0x200000000000000L;
            } else {
                dirtyFlags |= 0x100000000000000L;
            }
        }

        boolean numeratorUnavailable = true;
        String numeratorHint = null;
        Boolean carrier;
        String productLabel;
        String productName;
        Rate rate;
        boolean hasRate;
        boolean isCarrier;
        if ((dirtyFlags & 0x241L) != 0) {
            // read mixtureProduct.carrier
            if (mixtureProduct != null) {
                carrier = mixtureProduct.getCarrier();
            } else {
                carrier = null;
            }
            // safeUnbox maps a null Boolean to false, so a null product or a null carrier flag
            // both mean not a carrier.
            isCarrier = ViewDataBinding.safeUnbox(carrier);
            if ((dirtyFlags & 0x240L) != 0) {
                if (isCarrier) {
                    dirtyFlags |= 0x8000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L;
                }
            }
            if ((dirtyFlags & 0x241L) != 0) {
                if (isCarrier) {
                    dirtyFlags |= 0x20000000000L;
                } else {
                    dirtyFlags |= 0x10000000000L;
                }
            }
            // read carrier ? @string/carrier : @string/product
            productLabel = (dirtyFlags & 0x240L) != 0
                    ? mboundView4.getResources().getString(isCarrier ? R.string.carrier : R.string.product)
                    : null;
            // The name and rate are read only for a product change or a full rebind; a change to
            // the placeholder flag alone leaves them null.
            if ((dirtyFlags & 0x240L) != 0) {
                if (mixtureProduct != null) {
                    productName = mixtureProduct.getProductName();
                    rate = mixtureProduct.getRate();
                } else {
                    productName = null;
                    rate = null;
                }
                // A present rate sets the markers for the denominator, the denominator unit, the
                // numerator and the numerator unit, so the next block reads all four. A null rate
                // sets the opposite markers instead.
                hasRate = rate != null;
                if (hasRate) {
                    dirtyFlags |= 0x80000L | 0x800000L | 0x8000000000000L | 0x20000000000000L;
                } else {
                    dirtyFlags |= 0x40000L | 0x400000L | 0x4000000000000L | 0x10000000000000L;
                }
            } else {
                hasRate = false;
                productName = null;
                rate = null;
            }
        } else {
            isCarrier = false;
            hasRate = false;
            productLabel = null;
            productName = null;
            carrier = null;
            rate = null;
        }

        // editableUnit true (0x2000) makes the next block re-read the carrier flag and derive
        // notCarrier.
        if ((dirtyFlags & 0x2d1L) != 0) {
            dirtyFlags |= editableUnit ? 0x2000L : 0x1000L;
        }
        // Repeats the enabled marker for removable rows, setting the same bit the earlier enabled
        // step already chose.
        if ((dirtyFlags & 0x20000L) != 0 && (dirtyFlags & 0x261L) != 0) {
            if (enabled) {
                dirtyFlags |= 0x200000000000000L;
            } else {
                dirtyFlags |= 0x100000000000000L;
            }
        }

        boolean notCarrier = false;
        Double numerator = null;
        boolean hasNumerator = false;
        Double denominator = null;
        boolean hasDenominator = false;
        String denominatorUnitName = null;
        String numeratorUnitName = null;
        // Reads the carrier flag and the rate parts again, but only when an earlier marker asked
        // for them. At this point notCarrier stays false unless editableUnit is true. It is
        // recomputed further down when the enabled, removable-and-enabled or hasNumerator rules
        // need it.
        if ((dirtyFlags & 0x28000000882000L) != 0) {
            if ((dirtyFlags & 0x2000L) != 0) {
                if (mixtureProduct != null) {
                    carrier = mixtureProduct.getCarrier();
                }
                isCarrier = ViewDataBinding.safeUnbox(carrier);
                if ((dirtyFlags & 0x240L) != 0) {
                    if (isCarrier) {
                        dirtyFlags |= 0x8000000000L;
                    } else {
                        dirtyFlags |= 0x4000000000L;
                    }
                }
                if ((dirtyFlags & 0x241L) != 0) {
                    if (isCarrier) {
                        dirtyFlags |= 0x20000000000L;
                    } else {
                        dirtyFlags |= 0x10000000000L;
                    }
                }
                notCarrier = !isCarrier;
                if ((dirtyFlags & 0x8000L) != 0) {
                    if (notCarrier) {
                        dirtyFlags |= 0x80000000000L;
                    } else {
                        dirtyFlags |= 0x40000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x28000000880000L) != 0) {
                if (mixtureProduct != null) {
                    rate = mixtureProduct.getRate();
                }
                if ((dirtyFlags & 0x8000000000000L) != 0) {
                    // A rate whose numerator is null leaves hasNumerator false, which later hides
                    // the numerator value.
                    numerator = rate != null ? rate.getNumerator() : null;
                    hasNumerator = numerator != null;
                }
                if ((dirtyFlags & 0x800000L) != 0) {
                    // A rate with no unit object passes a null unit name; only the no-rate case
                    // below falls back to Unit.NO_UNIT.
                    Unit denominatorUnit = rate != null ? rate.getDenominatorUnit() : null;
                    denominatorUnitName = denominatorUnit != null ? denominatorUnit.getDisplayName() : null;
                }
                if ((dirtyFlags & 0x80000L) != 0) {
                    denominator = rate != null ? rate.getDenominator() : null;
                    hasDenominator = denominator != null;
                }
                if ((dirtyFlags & 0x20000000000000L) != 0) {
                    Unit numeratorUnit = rate != null ? rate.getNumeratorUnit() : null;
                    numeratorUnitName = numeratorUnit != null ? numeratorUnit.getDisplayName() : null;
                }
            } else {
                hasNumerator = false;
            }
        }

        // read editableUnit && !carrier
        boolean editableUnitForProduct;
        if ((dirtyFlags & 0x2d1L) != 0) {
            // Computes editableUnit && !carrier. When editableUnit is false, notCarrier was never
            // computed, but the result is false either way.
            editableUnitForProduct = editableUnit ? notCarrier : false;
            if ((dirtyFlags & 0x2c1L) != 0) {
                dirtyFlags |= editableUnitForProduct ? 0x200000000000L : 0x100000000000L;
            }
            if ((dirtyFlags & 0x2d1L) != 0) {
                dirtyFlags |= editableUnitForProduct ? Long.MIN_VALUE : 0x4000000000000000L;
            }
        } else {
            editableUnitForProduct = false;
        }

        // read removable && enabled
        boolean removableAndEnabled;
        if ((dirtyFlags & 0x264L) != 0) {
            // Computes removable && enabled; its true marker later asks for notCarrier for the
            // delete visibility.
            removableAndEnabled = removable ? enabled : false;
            dirtyFlags |= removableAndEnabled ? 0x800000000000000L : 0x400000000000000L;
        } else {
            removableAndEnabled = false;
        }

        if ((dirtyFlags & 0x240L) != 0) {
            // without a rate both parts fall back to the empty unit
            if (!hasRate) {
                hasDenominator = false;
                denominatorUnitName = Unit.NO_UNIT.getDisplayName();
                hasNumerator = false;
                numeratorUnitName = Unit.NO_UNIT.getDisplayName();
            }
            // The hasDenominator marker asks for the denominator text below. The hasNumerator
            // marker (0x8000) asks for notCarrier and the show-numerator rule.
            dirtyFlags |= hasDenominator ? 0x2000000000000L : 0x1000000000000L;
            if ((dirtyFlags & 0x240L) != 0) {
                if (hasNumerator) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
        } else {
            hasNumerator = false;
            hasDenominator = false;
            denominatorUnitName = null;
            numeratorUnitName = null;
        }

        boolean notPlaceholder;
        // Only needed when editableUnitForProduct is true; the check at the tank-mix step fills it
        // in for enabled or tank-mix products. Each user ANDs it with one of those flags, so the
        // false default is harmless.
        if ((dirtyFlags & 0x200000000000L) != 0) {
            notPlaceholder = !isProductPlaceholder;
        } else {
            notPlaceholder = false;
        }

        String denominatorText;
        if ((dirtyFlags & 0xa02000000008000L) != 0) {
            // Recomputes isCarrier and notCarrier for the delete, enabled and numerator rules,
            // which can run when editableUnit is false and the earlier block skipped them.
            if ((dirtyFlags & 0xa00000000008000L) != 0) {
                isCarrier = ViewDataBinding.safeUnbox(mixtureProduct != null ? mixtureProduct.getCarrier() : carrier);
                if ((dirtyFlags & 0x240L) != 0) {
                    if (isCarrier) {
                        dirtyFlags |= 0x8000000000L;
                    } else {
                        dirtyFlags |= 0x4000000000L;
                    }
                }
                if ((dirtyFlags & 0x241L) != 0) {
                    if (isCarrier) {
                        dirtyFlags |= 0x20000000000L;
                    } else {
                        dirtyFlags |= 0x10000000000L;
                    }
                }
                notCarrier = !isCarrier;
                if ((dirtyFlags & 0x8000L) != 0) {
                    if (notCarrier) {
                        dirtyFlags |= 0x80000000000L;
                    } else {
                        dirtyFlags |= 0x40000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x2000000000000L) != 0) {
                if (mixtureProduct != null) {
                    rate = mixtureProduct.getRate();
                }
                if (rate != null) {
                    denominator = rate.getDenominator();
                }
                // A null denominator unboxes to 0.0, but this text is used only when
                // hasDenominator is true. A denominator of 2.5 gives "2.5", and 10.0 gives "10.0".
                denominatorText = String.valueOf(ViewDataBinding.safeUnbox(denominator));
            } else {
                denominatorText = null;
            }
        } else {
            denominatorText = null;
        }

        boolean numeratorUnitEditable;
        if ((dirtyFlags & 0x2c1L) != 0) {
            // The numerator unit can be changed only for a non-carrier, non-placeholder product
            // with editableUnit set.
            numeratorUnitEditable = editableUnitForProduct ? notPlaceholder : false;
        } else {
            numeratorUnitEditable = false;
        }

        String denominatorValue;
        if ((dirtyFlags & 0x240L) != 0) {
            // Null when the rate has no denominator, so the 0.0 fallback text is never passed to
            // the field.
            denominatorValue = hasDenominator ? denominatorText : null;
        } else {
            denominatorValue = null;
        }

        // read enabled && !carrier
        boolean enabledForProduct;
        if ((dirtyFlags & 0x261L) != 0) {
            // Computes enabled && !carrier; its true marker asks for notPlaceholder, which
            // rateEditable needs.
            enabledForProduct = enabled ? notCarrier : false;
            dirtyFlags |= enabledForProduct ? 0x80000000L : 0x40000000L;
        } else {
            enabledForProduct = false;
        }

        int deleteVisibility;
        if ((dirtyFlags & 0x264L) != 0) {
            // Delete shows only when the row is removable, enabled and not a carrier. For example,
            // a removable, enabled carrier gives View.GONE.
            boolean showDelete = removableAndEnabled ? notCarrier : false;
            dirtyFlags |= showDelete ? 0x2000000000L : 0x1000000000L;
            deleteVisibility = showDelete ? View.VISIBLE : View.GONE;
        } else {
            // Never applied, because the delete write uses the same 0x264 mask.
            deleteVisibility = 0;
        }

        // Narrows the local isTankMix to editableUnit && !carrier && isTankMix. Its true marker
        // asks for notPlaceholder, which the denominator unit rule needs.
        if ((dirtyFlags & 0x2d1L) != 0) {
            if (!editableUnitForProduct) {
                isTankMix = false;
            }
            dirtyFlags |= isTankMix ? 0x20000000L : 0x10000000L;
        } else {
            isTankMix = false;
        }

        // Fills in !isProductPlaceholder for an enabled product or a tank-mix product when the
        // earlier step skipped it.
        if ((dirtyFlags & 0x100a0000000L) != 0 && (dirtyFlags & 0xa0000000L) != 0) {
            notPlaceholder = !isProductPlaceholder;
        }

        boolean showNumerator;
        // For a carrier with a numerator, the numerator is shown only if it is zero or positive:
        // -1.0 hides it and 0.0 shows it.
        if ((dirtyFlags & 0x40000000000L) != 0) {
            if (mixtureProduct != null) {
                rate = mixtureProduct.getRate();
            }
            if (rate != null) {
                numerator = rate.getNumerator();
            }
            showNumerator = ViewDataBinding.safeUnbox(numerator) >= 0.0;
        } else {
            showNumerator = false;
        }

        boolean denominatorUnitEditable;
        if ((dirtyFlags & 0x2d1L) != 0) {
            // The denominator unit is editable only for a tank-mix, non-carrier, non-placeholder
            // product with editableUnit set.
            denominatorUnitEditable = isTankMix ? notPlaceholder : false;
        } else {
            denominatorUnitEditable = false;
        }

        boolean rateEditable;
        if ((dirtyFlags & 0x261L) != 0) {
            // Both rate fields become enabled and focusable only for an enabled, non-carrier,
            // non-placeholder product.
            rateEditable = enabledForProduct ? notPlaceholder : false;
        } else {
            rateEditable = false;
        }

        // a carrier is treated like a placeholder for the hints
        if ((dirtyFlags & 0x241L) != 0) {
            if (isCarrier) {
                isProductPlaceholder = true;
            }
            // Only the local copy changes; mIsProductPlaceholder keeps the value given to its
            // setter. The markers 0x800 and 0x8000000 ask for the rate checks behind the two
            // hints.
            if (isProductPlaceholder) {
                dirtyFlags |= 0x800L | 0x8000000L;
            } else {
                dirtyFlags |= 0x400L | 0x4000000L;
            }
        } else {
            isProductPlaceholder = false;
        }

        // A non-carrier with a numerator always shows it, whatever its sign; carriers keep the
        // sign test above.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (notCarrier) {
                showNumerator = true;
            }
        } else {
            showNumerator = false;
        }

        // No rate or no numerator hides the value in every case. Examples: a carrier with 3.0
        // shows "3.0", a carrier with -1.0 shows nothing, and a product with -1.0 shows "-1.0".
        if ((dirtyFlags & 0x240L) != 0) {
            if (!hasNumerator) {
                showNumerator = false;
            }
            dirtyFlags |= showNumerator ? 0x2000000L : 0x1000000L;
        } else {
            showNumerator = false;
        }

        String numeratorValue;
        boolean rateMissing;
        // Reads the rate for a shown numerator or for the hint checks. rateMissing separates a
        // null rate from a rate that has null parts.
        if ((dirtyFlags & 0xa000800L) != 0) {
            if (mixtureProduct != null) {
                rate = mixtureProduct.getRate();
            }
            if ((dirtyFlags & 0x2000000L) != 0) {
                if (rate != null) {
                    numerator = rate.getNumerator();
                }
                numeratorValue = String.valueOf(ViewDataBinding.safeUnbox(numerator));
            } else {
                numeratorValue = null;
            }
            if ((dirtyFlags & 0x8000800L) != 0) {
                rateMissing = rate == null;
                if ((dirtyFlags & 0x8000000L) != 0) {
                    dirtyFlags |= rateMissing ? 0x200000L : 0x100000L;
                }
                if ((dirtyFlags & 0x800L) != 0) {
                    dirtyFlags |= rateMissing ? 0x200000000L : 0x100000000L;
                }
            } else {
                rateMissing = false;
            }
        } else {
            rateMissing = false;
            numeratorValue = null;
        }
        // Drops the text whenever the numerator is hidden, so a hidden numerator never writes its
        // value.
        if ((dirtyFlags & 0x240L) == 0 || !showNumerator) {
            numeratorValue = null;
        }

        boolean numeratorMissing;
        if ((dirtyFlags & 0x100000000L) != 0) {
            if (rate != null) {
                numerator = rate.getNumerator();
            }
            numeratorMissing = numerator == null;
        } else {
            numeratorMissing = false;
        }

        // With a rate present, a null denominator counts as missing; with no rate, the next check
        // sets it directly.
        boolean denominatorMissing = (dirtyFlags & 0x100000L) != 0
                && (rate != null ? rate.getDenominator() : denominator) == null;
        if ((dirtyFlags & 0x8000000L) != 0) {
            if (rateMissing) {
                denominatorMissing = true;
            }
        } else {
            denominatorMissing = false;
        }

        // For a placeholder or carrier, a null rate makes the numerator missing; otherwise the
        // null-numerator test above decides. A missing numerator skips the negative test below.
        if ((dirtyFlags & 0x800L) != 0) {
            if (rateMissing) {
                numeratorMissing = true;
            }
            dirtyFlags |= numeratorMissing ? 0x2000000000000000L : 0x1000000000000000L;
        } else {
            numeratorMissing = false;
        }

        String denominatorHint;
        if ((dirtyFlags & 0x241L) != 0) {
            // Only placeholders and carriers get the unavailable hint on the denominator; a
            // regular product always gets a null hint.
            if (!isProductPlaceholder) {
                denominatorMissing = false;
            }
            dirtyFlags |= denominatorMissing ? 0x80000000000000L : 0x40000000000000L;
            if (denominatorMissing) {
                denominatorHint = mboundView8.getResources().getString(R.string.unavailable);
            } else {
                denominatorHint = null;
            }
        } else {
            denominatorHint = null;
        }

        // For a placeholder or carrier, numeratorUnavailable ends true when the rate or numerator
        // is missing or the numerator is below zero; 0.0 counts as available.
        boolean numeratorNegative = (dirtyFlags & 0x1000000000000000L) != 0
                && ViewDataBinding.safeUnbox(rate != null ? rate.getNumerator() : numerator) < 0.0;
        if ((dirtyFlags & 0x800L) != 0) {
            if (!numeratorMissing) {
                numeratorUnavailable = numeratorNegative;
            }
        } else {
            numeratorUnavailable = false;
        }

        if ((dirtyFlags & 0x241L) != 0) {
            // Worked case: a carrier with numerator -1.0 gets the unavailable hint while its value
            // text is hidden. With 2.0 it gets no hint and shows "2.0".
            boolean showNumeratorHint = isProductPlaceholder ? numeratorUnavailable : false;
            dirtyFlags |= showNumeratorHint ? 0x800000000L : 0x400000000L;
            if (showNumeratorHint) {
                numeratorHint = mboundView6.getResources().getString(R.string.unavailable);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x264L) != 0) {
            // mboundView3 always shares the delete view's visibility.
            this.delete.setVisibility(deleteVisibility);
            this.mboundView3.setVisibility(deleteVisibility);
        }
        // Listeners are attached only on a full rebind. They need no refresh later because they
        // read the current handler and product when fired.
        if ((dirtyFlags & 0x200L) != 0) {
            this.delete.setOnClickListener(mCallback19);
            SmallValueUnitEditText.setOnValueChangedListener(this.mboundView6, mCallback20);
            SmallValueUnitEditText.setOnUnitClickListener(this.mboundView6, mCallback21);
            SmallValueUnitEditText.setOnValueChangedListener(this.mboundView8, mCallback22);
            SmallValueUnitEditText.setOnUnitClickListener(this.mboundView8, mCallback23);
            this.mixtureProduct.setOnClickListener(mCallback18);
        }
        // Written for a product change or a full rebind. Without a rate, both units get
        // Unit.NO_UNIT's display name and both values are null.
        if ((dirtyFlags & 0x240L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, productLabel);
            TextViewBindingAdapter.setText(this.mboundView5, productName);
            SmallValueUnitEditText.setSigned(this.mboundView6, isCarrier);
            SmallValueUnitEditText.setUnit(this.mboundView6, numeratorUnitName);
            SmallValueUnitEditText.setValue(this.mboundView6, numeratorValue);
            SmallValueUnitEditText.setSigned(this.mboundView8, isCarrier);
            SmallValueUnitEditText.setUnit(this.mboundView8, denominatorUnitName);
            SmallValueUnitEditText.setValue(this.mboundView8, denominatorValue);
        }
        // The name and container follow enabled directly, without the carrier and placeholder
        // rules used for the rate fields.
        if ((dirtyFlags & 0x220L) != 0) {
            this.mboundView5.setEnabled(enabled);
            this.mixtureProduct.setEnabled(enabled);
        }
        // Enabled and focusable always take the same value, rateEditable, on both fields.
        if ((dirtyFlags & 0x261L) != 0) {
            this.mboundView6.setEnabled(rateEditable);
            this.mboundView6.setFocusable(rateEditable);
            this.mboundView8.setEnabled(rateEditable);
            this.mboundView8.setFocusable(rateEditable);
        }
        // This mask lacks 0x10 because the numerator unit rule does not involve tank mix.
        if ((dirtyFlags & 0x2c1L) != 0) {
            SmallValueUnitEditText.setEditableUnit(this.mboundView6, numeratorUnitEditable);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            SmallValueUnitEditText.setHint(this.mboundView6, numeratorHint);
            SmallValueUnitEditText.setHint(this.mboundView8, denominatorHint);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            this.mboundView7.setVisibility(showDenominatorVisibility);
            this.mboundView8.setVisibility(showDenominatorVisibility);
        }
        // Unlike the numerator, this mask includes 0x10 because the denominator unit also depends
        // on isTankMix.
        if ((dirtyFlags & 0x2d1L) != 0) {
            SmallValueUnitEditText.setEditableUnit(this.mboundView8, denominatorUnitEditable);
        }
        // Only the denominator field receives the IME option.
        if ((dirtyFlags & 0x202L) != 0) {
            SmallValueUnitEditText.setImeOptions(this.mboundView8, imeOption);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnValueChanged(int sourceId , android.view.View callbackArg_0, java.lang.String callbackArg_1) {
        // localize variables for thread safety
            // handler != null
        boolean handlerJavaLangObjectNull = false;
            // mixtureProduct
        com.taltevik.workorders.networking.model.MixtureProduct mixtureProduct = mMixtureProduct;
            // handler
        com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;



        // Ids 3 and 5 come from the numerator and denominator value listeners. The new text is
        // forwarded with the current product, which may be null.
        switch(sourceId) {
            case 3: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                // handler != null
                if (handlerJavaLangObjectNull) {

                    handler.onProductRateNumeratorChanged(mixtureProduct, callbackArg_1);
                }
                break;
            }
            case 5: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                // handler != null
                if (handlerJavaLangObjectNull) {

                    handler.onProductRateDenominatorChanged(mixtureProduct, callbackArg_1);
                }
                break;
            }
        }
    }
    /**
     * Handles the container click (id 1) and the delete click (id 2). The product and handler come
     * from the fields at click time, not from the last bound snapshot.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
            // handler != null
        boolean handlerJavaLangObjectNull = false;
            // mixtureProduct != null
        boolean mixtureProductJavaLangObjectNull = false;
            // mixtureProduct
        com.taltevik.workorders.networking.model.MixtureProduct mixtureProduct = mMixtureProduct;
            // mixtureProduct.carrier
        java.lang.Boolean mixtureProductCarrier = null;
            // safeUnbox(mixtureProduct.carrier)
        boolean safeUnboxMixtureProductCarrier = false;
            // handler
        com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;



        switch(sourceId) {
            // A carrier product goes to onCarrierClick and any other product to onProductClick.
            // With a null product the click does nothing, even if a handler is set.
            case 1: {
                // mixtureProduct != null
                mixtureProductJavaLangObjectNull = (mixtureProduct) != (null);
                // mixtureProduct != null
                if (mixtureProductJavaLangObjectNull) {


                    // mixtureProduct.carrier
                    mixtureProductCarrier = mixtureProduct.getCarrier();
                    // safeUnbox(mixtureProduct.carrier)
                    safeUnboxMixtureProductCarrier = ViewDataBinding.safeUnbox(mixtureProductCarrier);
                    // handler != null
                    handlerJavaLangObjectNull = (handler) != (null);
                    // mixtureProduct.carrier ? handler.onCarrierClick : handler.onProductClick
                    if (safeUnboxMixtureProductCarrier) {
                        if (handlerJavaLangObjectNull) {

                            handler.onCarrierClick(mixtureProduct);
                        }
                    }
                    else if (handlerJavaLangObjectNull) {

                        handler.onProductClick(mixtureProduct);
                    }
                }
                break;
            }
            // Delete forwards even a null product; only a null handler drops the click.
            case 2: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                // handler != null
                if (handlerJavaLangObjectNull) {

                    handler.onDeleteProduct(mixtureProduct);
                }
                break;
            }
        }
    }
    /**
     * Ids 4 and 6 are the numerator and denominator unit taps. Each forwards only the current
     * product, and a null handler drops the tap.
     */
    public final void _internalCallbackOnUnitClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
            // handler != null
        boolean handlerJavaLangObjectNull = false;
            // mixtureProduct
        com.taltevik.workorders.networking.model.MixtureProduct mixtureProduct = mMixtureProduct;
            // handler
        com.taltevik.workorders.activities.editmix.EditMixPresenter handler = mHandler;



        switch(sourceId) {
            case 4: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                // handler != null
                if (handlerJavaLangObjectNull) {

                    handler.onProductRateNumeratorUnitClick(mixtureProduct);
                }
                break;
            }
            case 6: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                // handler != null
                if (handlerJavaLangObjectNull) {

                    handler.onProductRateDenominatorUnitClick(mixtureProduct);
                }
                break;
            }
        }
    }
}
