/*
 * Declares an integer type getter and a remove action for implementers.
 */
package com.taltevik.workorders.interfaces;

public interface TypedViewActions {
    int getType();
    void remove();
}
