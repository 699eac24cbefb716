/*
 * Maps the two drawer lock choices to DrawerLayout constants: LOCKED keeps the drawer closed, and
 * UNLOCKED lets it be opened freely.
 */
package com.taltevik.workorders.activities.drawer;

import androidx.drawerlayout.widget.DrawerLayout;

public enum DrawerLockMode {
    LOCKED(DrawerLayout.LOCK_MODE_LOCKED_CLOSED),
    UNLOCKED(DrawerLayout.LOCK_MODE_UNLOCKED);

    private int mDrawerLayoutLockMode;

    DrawerLockMode(int drawerLayoutLockMode) {
        this.mDrawerLayoutLockMode = drawerLayoutLockMode;
    }

    public int getDrawerLayoutLockMode() {
        return mDrawerLayoutLockMode;
    }
}
