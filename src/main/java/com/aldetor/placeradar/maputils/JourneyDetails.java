/*
 * Holds a computed distance and the unit it is expressed in, as boxed fields that stay null until
 * set.
 */
package com.aldetor.placeradar.maputils;

public class JourneyDetails {
	private Float mDistance;
	private DistanceUnits mUnit;
	public Float getmDistance() {
		return mDistance;
	}
	public void setmDistance(Float mDistance) {
		this.mDistance = mDistance;
	}
	public DistanceUnits getmUnit() {
		return mUnit;
	}
	public void setmUnit(DistanceUnits mUnit) {
		this.mUnit = mUnit;
	}
}
