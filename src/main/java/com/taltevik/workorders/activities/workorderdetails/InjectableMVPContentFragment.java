/*
 * Base for content fragments that receive a Dagger component through one of the setComponent
 * overloads, then inject themselves in the subclass's inject() while attaching. Both onAttach
 * overloads can run during one attach, so the platform level check makes exactly one of them call
 * inject(): the Context variant from API 23 on, the Activity variant below it. The fragment also
 * carries an untyped data object and a notification callback that callers set and read back.
 * onFinish is an empty hook subclasses can override.
 */
package com.taltevik.workorders.activities.workorderdetails;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.components.RecordPresenterComponent;
import com.taltevik.workorders.dagger.components.WorkOrderPresenterComponent;

public abstract class InjectableMVPContentFragment extends Fragment {
    /**
     * Each setComponent overload fills only its own field. Fields whose setter was never called
     * stay null, so inject() must read the one the caller actually set.
     */
    protected WorkOrderPresenterComponent mWorkOrderPresenterComponent;
    protected RecordPresenterComponent mRecordPresenterComponent;
    protected FragmentComponent mFragmentComponent;
    protected Runnable mNotificationRunnable;
    protected Object mData;

    public void setComponent(WorkOrderPresenterComponent workOrderPresenterComponent) {
        mWorkOrderPresenterComponent = workOrderPresenterComponent;
    }

    public void setComponent(RecordPresenterComponent recordPresenterComponent) {
        mRecordPresenterComponent = recordPresenterComponent;
    }

    public void setComponent(FragmentComponent fragmentComponent) {
        mFragmentComponent = fragmentComponent;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // On older platform versions the Activity variant below injects
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platform versions inject from the Activity variant
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            inject();
    }

    public void setNotificationRunnable(Runnable onRequestNotification) {
        mNotificationRunnable = onRequestNotification;
    }

    public Runnable getNotificationRunnable() {
        return mNotificationRunnable;
    }

    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    public void onFinish() {

    }

    /**
     * Runs from onAttach, so the matching setComponent call must happen before the fragment is
     * attached or the component it reads will be null.
     */
    abstract protected void inject();
}
