/*
 * A SupportMapFragment that passes its GoogleMap to the host once the host activity is created.
 * The host must implement IGoogleMap.
 */
package com.aldetor.placeradar;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map; its host activity gets the GoogleMap through IGoogleMap once the map exists.
 */
public class map_fragment extends SupportMapFragment {

	public interface IGoogleMap {
		public void MapReady(GoogleMap map);
	}

	public static map_fragment newInstance() {
		return new map_fragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((IGoogleMap) getActivity()).MapReady(getMap());
	}
}
