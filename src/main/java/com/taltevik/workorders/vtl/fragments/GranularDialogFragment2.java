/*
 * A confirmation dialog fragment built on BaseDialogFragment that adds optional HTML rendering of
 * its message text. Every NewInstance overload funnels into the seven-argument one, which has the
 * base class's GetArgs build the arguments and then adds the spannable_text flag. When that flag
 * is set, onViewCreated replaces the message with an HTML-parsed copy of the "text" argument and
 * makes links in it tappable.
 */
package com.taltevik.workorders.vtl.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.StringUtils;

public class GranularDialogFragment2 extends BaseDialogFragment {

    public static GranularDialogFragment2 NewInstance(String title,
                                                      String text,
                                                      String positive,
                                                      String negative) {
        // Defaults are plain text, no request payload and the default buttons.
        return NewInstance(title, text, positive, negative, false, null, true);
    }

    public static GranularDialogFragment2 NewInstance(String title,
                                                      String text,
                                                      String positive,
                                                      String negative,
                                                      Parcelable request) {
        // Same defaults, but carries a Parcelable request through the arguments for the caller to
        // use later.
        return NewInstance(title, text, positive, negative, false, request, true);
    }

    public static GranularDialogFragment2 NewInstance(String title,
                                                      String text,
                                                      String positive,
                                                      String negative,
                                                      boolean spannableText,
                                                      Parcelable request,
                                                      boolean useDefaultButtons) {
        Bundle args = GetArgs(title, text, positive, negative, request, useDefaultButtons);
        args.putBoolean("spannable_text", spannableText);

        GranularDialogFragment2 frag = new GranularDialogFragment2();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Runs after super.onViewCreated so the HTML version overwrites the plain text; with null
        // arguments or the flag absent, the message stays as plain text.
        if (getArguments() != null && getArguments().getBoolean("spannable_text", false)) {
            setText(StringUtils.fromHtml(getArguments().getString("text")));

            TextView textView = v.findViewById(R.id.text);
            // Without LinkMovementMethod, links in the parsed HTML are drawn styled but do not
            // respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
