/*
 * A listener that receives a Location through locationChanged.
 */
package com.parking.helper;

import android.location.Location;

public interface MyLocationCallback {

	public void locationChanged(Location myLocation);
}
