package com.taltevik.workorders.events;

import com.taltevik.workorders.networking.model.Unit;

import java.util.Set;

/**
 * Event to get the units applicable to a specific context
 */

public class UnitsForContextEvent {
    public String conversionContextId;

    /**
     * Null until some receiver fills it during post.
     */
    public Set<Unit> units;

    public UnitsForContextEvent(String conversionContextId) {
        this.conversionContextId = conversionContextId;
    }
}
