/*
 * Abstract base for task inputs such as seeds, products and mixtures. Each gives a name, an
 * InputType, component names and a settable rate, and is parcelable through Base. The nested
 * Delegate lets other objects, such as actuals and prescriptions, present themselves as inputs. It
 * also supplies the standard sort order for them.
 */
package com.taltevik.workorders.networking.vtl.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevik.workorders.networking.interfaces.DeepComparable;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;

import java.util.Comparator;
import java.util.List;

public abstract class GenericInput extends Base implements DeepComparable, Parcelable {

    public interface Delegate {
        // Orders by input type first, then by input name ignoring case.
        static final Comparator<Delegate> COMPARATOR =
                (input1, input2) -> {
                    // The ordinal difference sorts by declaration order, Seed then Product then
                    // Mixture, so Seed against Mixture gives 0 - 2 = -2; both types must be
                    // non-null.
                    int returnValue = input1.getInputType().ordinal() - input2.getInputType().ordinal();
                    if (returnValue == 0) {
                        // Ties fall to names compared in lower case, so "Urea" and "urea" compare
                        // equal.
                        returnValue = input1.getInputName().toLowerCase().compareTo(input2.getInputName().toLowerCase());
                    }
                    return returnValue;
                };

        GenericInput getGenericInput();

        String getId();

        String getLastUpdated();

        String getInputName();

        InputType getInputType();

        List<String> getInputComponents();

        /**
         * Ignores the Context and falls back to the no-argument list unless an implementation
         * overrides it.
         */
        default List<String> getInputComponents(Context context) {
            return getInputComponents();
        }

        UnitConfig getUnitConfig();

        ConversionContext getConversionContext(Unit... units);

        Unit getDisplayUnit();
    }

    public abstract String getInputName();

    public abstract InputType getInputType();

    public abstract List<String> getInputComponents();

    public abstract Rate getRate();
    public abstract void setRate(Rate rate);

    public List<String> getInputComponents(Context context) {
        return getInputComponents();
    }

    public GenericInput() {
        super();
    }

    @SuppressWarnings("unused")
    protected GenericInput(Parcel in) {
        super(in);
    }
}
