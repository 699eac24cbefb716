/*
 * Plain pair of a unit and its conversions string, set by the constructor.
 */
package com.taltevik.workorders.networking.model;

public class Conversion {

	String mUnit;
	String mConversions;
	
	public Conversion(final String unit, final String conversions) {
		mUnit = unit;
		mConversions = conversions;
		
	}
	
}
