/*
 * Passes a SmallValueUnitEditText unit click on to a shared Listener with the source id fixed at
 * construction, so one Listener can route unit clicks from several fields by id.
 */
package com.taltevik.workorders.generated.callback;

public final class OnUnitClickListener implements com.taltevik.workorders.vtl.SmallValueUnitEditText.OnUnitClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnUnitClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onUnitClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnUnitClick(mSourceId , callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnUnitClick(int sourceId , android.view.View callbackArg_0);
    }
}
