/*
 * Exposes the app's maps-receive permission name as a constant string.
 */
package com.aldetor.placeradar;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.aldetor.placeradar.permission.MAPS_RECEIVE";
    }
}
