/*
 * Contract for an operator picker that reports the chosen user to a listener and can be given the
 * currently selected id.
 */
package com.taltevik.workorders.fragments.filters.operator;

public interface OperatorFilter {
    void setOperatorClickListener(OperatorFilterFragment.OnOperatorClickListener operatorClickListener);
    void setCurrentId(String id);
}
