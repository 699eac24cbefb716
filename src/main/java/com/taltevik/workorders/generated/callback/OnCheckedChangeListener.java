/*
 * Adapts a GranularSwitch checked-change callback into a call on a shared Listener, tagging it
 * with the source id fixed at construction so one Listener can tell many switches apart.
 */
package com.taltevik.workorders.generated.callback;

public final class OnCheckedChangeListener implements com.taltevik.workorders.vtl.GranularSwitch.OnCheckedChangeListener {
    final Listener mListener;
    final int mSourceId;
    public OnCheckedChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onCheckedChanged(boolean callbackArg_0) {
        mListener._internalCallbackOnCheckedChanged(mSourceId , callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnCheckedChanged(int sourceId , boolean callbackArg_0);
    }
}
