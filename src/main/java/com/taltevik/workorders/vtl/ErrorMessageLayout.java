/*
 * Shows an error message with a close button. init inflates the layout and finds the message text
 * and the button, and setErrorMessageText fills the text. A close tap goes to the listener if one
 * is set; otherwise the layout hides itself.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;

public class ErrorMessageLayout extends RelativeLayout implements View.OnClickListener {

    public interface ActionListener {
        void onCloseButton();
    }

    private TextView mErrorMessage;
    /**
     * Visible within the package as well as settable through setListener; when it is null, a close
     * tap only hides this layout.
     */
    ActionListener mListener;

    public ErrorMessageLayout(Context context) {
        super(context);
        init(context);
    }

    public ErrorMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.vtl_layout_error_message, this);
        ImageView closeButton = (ImageView) findViewById(R.id.generic_close_button);
        closeButton.setOnClickListener(this);
        mErrorMessage = (TextView)findViewById(R.id.generic_error_message);
    }

    public void setErrorMessageText(String errorMessage){
        mErrorMessage.setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.generic_close_button){
            // A listener that is set takes over closing completely, so the layout stays visible
            // unless the listener hides it.
            if(mListener!=null)
                mListener.onCloseButton();
            else
                setVisibility(GONE);
        }
    }

    public void setListener(ActionListener listener){
        mListener = listener;
    }
}
