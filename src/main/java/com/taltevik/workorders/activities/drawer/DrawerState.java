package com.taltevik.workorders.activities.drawer;

/**
 * The states the drawer can be in or be requested to be in.
 */
public enum DrawerState {
    /**
     * setDrawerState handles only these two; any added value would be ignored there.
     */
    OPENED,
    CLOSED
}
