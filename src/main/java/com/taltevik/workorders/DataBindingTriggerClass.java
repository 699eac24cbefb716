/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.taltevik.workorders;

public class DataBindingTriggerClass {
}
