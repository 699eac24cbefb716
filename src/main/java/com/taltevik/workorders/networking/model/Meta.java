/*
 * Empty model type that declares no fields or behaviour of its own.
 */
package com.taltevik.workorders.networking.model;

public class Meta {

}
