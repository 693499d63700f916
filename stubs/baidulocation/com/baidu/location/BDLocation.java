/* Stand-in for the Baidu location SDK's BDLocation: a position fix and the address it lies at. */
package com.baidu.location;

/**
 * Fields are fixed at construction here; the SDK's BDLocation has a no-argument constructor and
 * setters.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String street;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String province, String city, String district,
			String street, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
