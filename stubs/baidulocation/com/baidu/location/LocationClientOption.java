/* Stand-in for the Baidu location SDK's LocationClientOption: the settings a screen gives; none changes the fix. */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
