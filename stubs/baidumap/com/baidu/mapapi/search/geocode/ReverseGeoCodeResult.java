/* Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found at a point. */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private final String address;
	private final AddressComponent addressDetail = new AddressComponent();

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
	}
}
