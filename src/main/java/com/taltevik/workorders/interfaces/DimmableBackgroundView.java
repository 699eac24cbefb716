/*
 * Declares a callback for reacting when a dimming view gains or loses focus.
 */
package com.taltevik.workorders.interfaces;

import android.view.View;

public interface DimmableBackgroundView {
    void onDimmingViewFocusChanged(View dimmingView, boolean hasFocus);
}
