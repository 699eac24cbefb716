package com.taltevik.workorders.networking.response;

/**
 * The "error" object of StandardResponse (its type, by this name in this package). Like Meta it
 * has no fields, so any JSON mapped onto it is dropped.
 */
public class Error {

}
