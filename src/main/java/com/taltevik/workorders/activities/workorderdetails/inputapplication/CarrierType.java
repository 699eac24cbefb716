/*
 * Lists the three carrier kinds and maps each to a localized label through Android string
 * resources, as required by Translatable.
 */
package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.content.Context;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.interfaces.Translatable;

public enum CarrierType implements Translatable {
    Water,
    Chemical,
    Fertilizer;

    @Override
    public String translate(Context context) {
        switch (this) {
            case Water:
                return context.getString(R.string.water);

            case Chemical:
                return context.getString(R.string.chemical);

            case Fertilizer:
                return context.getString(R.string.fertilizer);

            // None of the three constants reaches this branch. A constant added without its own
            // case would show its raw name, such as "Water", instead of a translation.
            default:
                return toString();
        }
    }
}
