/*
 * Declares an empty class with no fields or methods.
 */
package com.taltevik.workorders.networking.model;

public class Error {}
