/*
 * Wraps a string value tagged with one of a fixed set of task attribute kinds, storing the enum
 * name as the id so that getType can recover the kind with valueOf.
 */
package com.taltevik.workorders.model.unplannedwork;

import com.taltevik.workorders.model.BaseString;

public class TaskAttributeOption extends BaseString {

    public enum Type {
        TaskSubtype,
        Implement,
        CompletionBy,
        TypeCustomValue,
        Depth,
        DepthUnitId
    }

    public TaskAttributeOption(Type id, String value) {
        super(id.name(), value);
        this.setId(id.name());
    }

    public Type getType() {
        return Type.valueOf(this.getId());
    }
}
