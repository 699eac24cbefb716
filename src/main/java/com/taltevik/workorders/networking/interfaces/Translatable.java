/*
 * Contract for producing text from an Android Context.
 */
package com.taltevik.workorders.networking.interfaces;

import android.content.Context;

public interface Translatable {

    String translate(Context context);

}
