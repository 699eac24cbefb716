/*
 * A view contract that is a lifecycle owner and may optionally receive its presenter.
 */
package com.taltevik.workorders.activities.mvp;

import androidx.lifecycle.LifecycleOwner;

public interface BaseView<T> extends LifecycleOwner {
    default void setPresenter(T presenter) {
        // optional for implementing Views
    }
}
