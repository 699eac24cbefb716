/*
 * Forwards a GranularEditText text change, with the view and its new string, to a shared Listener
 * together with the source id fixed at construction, letting one Listener handle many edit fields
 * by id.
 */
package com.taltevik.workorders.generated.callback;

public final class OnTextChangedListener implements com.taltevik.workorders.vtl.GranularEditText.OnTextChangedListener {
    final Listener mListener;
    final int mSourceId;
    public OnTextChangedListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onTextChanged(android.view.View callbackArg_0, java.lang.String callbackArg_1) {
        mListener._internalCallbackOnTextChanged(mSourceId , callbackArg_0, callbackArg_1);
    }
    public interface Listener {
        void _internalCallbackOnTextChanged(int sourceId , android.view.View callbackArg_0, java.lang.String callbackArg_1);
    }
}
