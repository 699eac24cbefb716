/*
 * Relays a SmallValueUnitEditText value change, with the view and its string value, to a shared
 * Listener plus the source id fixed at construction, so a single Listener can dispatch changes
 * from several fields.
 */
package com.taltevik.workorders.generated.callback;

public final class OnValueChangedListener implements com.taltevik.workorders.vtl.SmallValueUnitEditText.OnValueChangedListener {
    final Listener mListener;
    final int mSourceId;
    public OnValueChangedListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onValueChanged(android.view.View callbackArg_0, java.lang.String callbackArg_1) {
        mListener._internalCallbackOnValueChanged(mSourceId , callbackArg_0, callbackArg_1);
    }
    public interface Listener {
        void _internalCallbackOnValueChanged(int sourceId , android.view.View callbackArg_0, java.lang.String callbackArg_1);
    }
}
