/*
 * Stand-in for the Baidu map SDK's GeoCoder (no registry here serves it; the map server is not here):
 * reverseGeoCode answers, through the main looper as a server would, with the address of the Baidu
 * location stand-in's setting (LocationClient.fix), or not at all when none is set or the coder is
 * destroyed.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final BDLocation fix = LocationClient.fix;
		if (fix == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(fix.getAddrStr());
		result.getAddressDetail().province = fix.getProvince();
		result.getAddressDetail().city = fix.getCity();
		result.getAddressDetail().district = fix.getDistrict();
		result.getAddressDetail().street = fix.getStreet();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
