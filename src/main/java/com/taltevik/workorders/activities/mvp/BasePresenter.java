/*
 * Presenter contract: load launch data from the intent and saved state, then start and stop.
 */
package com.taltevik.workorders.activities.mvp;

import android.content.Intent;
import android.os.Bundle;

public interface BasePresenter {
    void loadActivityData(Intent intent, Bundle savedInstanceState);

    void start();

    void stop();
}
