/*
 * Packs a unit conversion request into a mutable event that a bus subscriber answers by filling in
 * result. Convert posts the event and reads result back as soon as post returns, which relies on
 * Otto delivering to subscribers synchronously on the posting thread.
 */
package com.taltevik.workorders.events;

import android.text.TextUtils;

import com.taltevik.workorders.networking.model.UnitConversionRate;
import com.squareup.otto.Bus;

/**
 * BusEvent that can be used to initiate a unit conversion via the Bus
 */

public class ConversionEvent {
    public String conversionContextId;
    public String fromUnitId;
    public String toUnitId;


    public UnitConversionRate result;

    public ConversionEvent(String conversionContextId, String fromUnitId, String toUnitId) {
        this.conversionContextId = conversionContextId;
        this.fromUnitId = fromUnitId;
        this.toUnitId = toUnitId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(conversionContextId) && fromUnitId != null && toUnitId != null;
    }

    /**
     * Returns null when bus is null or when no subscriber sets result during the post.
     */
    public static UnitConversionRate Convert(Bus bus, String conversionContextId, String fromUnitId, String toUnitId) {
        UnitConversionRate rate = null;
        if (bus != null) {
            ConversionEvent conversionRequest = new ConversionEvent(conversionContextId, fromUnitId, toUnitId);
            bus.post(conversionRequest);
            rate = conversionRequest.result;
        }

        return rate;
    }
}
