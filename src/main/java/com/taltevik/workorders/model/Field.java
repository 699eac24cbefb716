/*
 * Plain holder for a field's id, optional name and boundary points, with the boundary stored by
 * reference. toString shows the name, or the id when the name is null or empty.
 */
package com.taltevik.workorders.model;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;

public class Field {

    private String mId;
    private String mName;
    private LinkedList<LatLng> mBoundary;

    /**
     * The name is not set here, so toString returns the id until setName is called.
     */
    public Field(String id, LinkedList<LatLng> boundary) {
        setId(id);
        setBoundary(boundary);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public LinkedList<LatLng> getBoundary() {
        return mBoundary;
    }

    public void setBoundary(LinkedList<LatLng> boundary) {
        mBoundary = boundary;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(mName) ? mId : mName;
    }
}
