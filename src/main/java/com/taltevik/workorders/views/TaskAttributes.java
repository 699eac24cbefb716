/*
 * A list of title and detail pairs that drops any entry whose detail is empty.
 */
package com.taltevik.workorders.views;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

public class TaskAttributes extends ArrayList<Pair<String,String>>{
    private static final long serialVersionUID = 1190854774107573662L;

    /**
     * Returns false and adds nothing when the detail is null or empty, so add("Due", "") leaves
     * the list unchanged.
     */
    public boolean add(String title, String detail) {
        return !TextUtils.isEmpty(detail) && add(new Pair<String, String>(title, detail));
    }
}
