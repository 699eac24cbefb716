/*
 * Exposes a DrawerLayout together with the view used as its drawer.
 */
package com.taltevik.workorders.interfaces;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public interface DrawerContainer {
    DrawerLayout getDrawerLayout();
    View getDrawerView();
}
