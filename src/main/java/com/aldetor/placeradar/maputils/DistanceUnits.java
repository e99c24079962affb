/*
 * Lists four distance units, each with a fixed integer code and a short display label returned by
 * toString.
 */
package com.aldetor.placeradar.maputils;

/**
 * The distance units to be used in the application
 */
public enum DistanceUnits {
	Kilometers(0),
	Meters(1),
	Miles(2),
	Yards(3);
	
	/**
	 * The codes run from 0 to 3 in declaration order, the same as ordinal().
	 */
	private int _value;
	
	DistanceUnits(int Value) {
		this._value = Value;
	}
	
	public int getValue() {
		return _value;
	}
	
	@Override
	public String toString() {
		String ret = "";
		switch (this) {
		case Kilometers:
			ret = "Kms";
			break;
		case Meters:
			ret = "Meters";
			break;
		case Miles:
			ret = "Miles";
			break;
		case Yards:
			ret = "Yards";
		default:
			break;

		}
		return ret;
	}
}
