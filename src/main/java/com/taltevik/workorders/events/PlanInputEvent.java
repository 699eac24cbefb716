/*
 * Pairs an Add, Edit or Remove action with the prescription it applies to. Both values are fixed
 * at construction because the class has no setters.
 */
package com.taltevik.workorders.events;

import com.taltevik.workorders.networking.vtl.model.TaskPrescription;

/**
 * Notify that a prescription should be added, edited or removed
 */
public class PlanInputEvent {
    private TaskPrescription mTaskPrescription;
    private Action mAction;

    /**
     * Leaves the prescription null, so getTaskPrescription returns null for events built here.
     */
    public PlanInputEvent(Action action) {
        this.mAction = action;
    }

    public PlanInputEvent(TaskPrescription prescription, Action action) {
        this.mTaskPrescription = prescription;
        this.mAction = action;
    }

    public TaskPrescription getTaskPrescription() {
        return mTaskPrescription;
    }

    public Action getAction() {
        return mAction;
    }

    public enum Action {
        Add,
        Edit,
        Remove
    }
}
