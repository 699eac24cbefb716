/*
 * Collects ordered key and value string pairs for one section, with an optional id and a clickable
 * flag. By default the id is null and the section is not clickable.
 */
package com.taltevik.workorders.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class SectionAttributes {
    private String mId;
    private boolean mIsClickable;
    private List<Pair<String, String>> mData;

    public SectionAttributes() {
        this(null);
    }

    public SectionAttributes(String id) {
        this(id, false);
    }

    public SectionAttributes(String id, boolean isClickable) {
        mId = id;
        mIsClickable = isClickable;
        mData = new ArrayList<>();
    }

    public String getId() {
        return mId;
    }

    public void add(Pair<String, String> pair) {
        mData.add(pair);
    }

    public void add(String key, String value) {
        mData.add(new Pair<>(key, value));
    }

    /**
     * Returns the live list, so changes the caller makes show up in size and hashCode.
     */
    public List<Pair<String, String>> getData() {
        return mData;
    }

    public void setClickable(boolean clickable) {
        mIsClickable = clickable;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public int size() {
        return mData.size();
    }

    @Override
    public int hashCode() {
        // The hash depends only on the pairs, not on the id or the clickable flag.
        return mData.hashCode();
    }
}
