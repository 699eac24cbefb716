/*
 * Enum of five input categories with two text forms: toString gives fixed English labels, and
 * translate gives localized strings from app resources.
 */
package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.content.Context;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.interfaces.Translatable;

public enum InputType implements Translatable {
    Seed, Chemical, Fertilizer, DryMix, TankMix;

    @Override
    public String toString() {
        // Labels match the constant names except DryMix and TankMix, which gain a space; for
        // example, TankMix gives "Tank Mix".
        switch (this) {
            case Seed:
                return "Seed";
            case Chemical:
                return "Chemical";
            case Fertilizer:
                return "Fertilizer";
            case DryMix:
                return "Dry Mix";
            case TankMix:
                return "Tank Mix";
            default:
                return "Unknown";
        }
    }

    @Override
    public String translate(Context context) {
        // Each constant maps to one string resource. The default branch, which falls back to
        // toString, is never reached by the five declared constants.
        switch (this) {
            case Seed:
                return context.getString(R.string.seed);
            case Chemical:
                return context.getString(R.string.chemical);
            case Fertilizer:
                return context.getString(R.string.fertilizer);
            case DryMix:
                return context.getString(R.string.dry_mixture);
            case TankMix:
                return context.getString(R.string.tank_mixture);
            default:
                return toString();
        }
    }

}
