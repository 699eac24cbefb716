/*
 * Names a navigation route through NavigationType and can optionally carry a Bundle of arguments.
 * Both values are mutable, and subclasses add typed payloads.
 */
package com.taltevik.workorders.events;

import android.os.Bundle;

public class NavigateEvent {
    private NavigationType mNavigationType;
    /**
     * Stays null until setArguments is called.
     */
    private Bundle mArguments;

    public NavigateEvent(NavigationType navigationType) {
        this.mNavigationType = navigationType;
    }

    public NavigationType getNavigationType() {
        return mNavigationType;
    }

    public void setNavigationType(NavigationType navigationType) {
        this.mNavigationType = navigationType;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle arguments) {
        this.mArguments = arguments;
    }

    public enum NavigationType {
        RecordEditorToEditActuals,
        RecordEditorToEditHarvestLoad,
        EditHarvestLoadToRecordEditor
    }
}
