/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeOption: the point to find the address of (the
 * GeoCoder stand-in answers from its setting, whatever the point).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	public ReverseGeoCodeOption location(LatLng location) {
		return this;
	}
}
