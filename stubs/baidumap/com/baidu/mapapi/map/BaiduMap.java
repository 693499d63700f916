/* Stand-in for the Baidu map SDK's BaiduMap: keeps the map status that the screen sets (its centre). */
package com.baidu.mapapi.map;

public class BaiduMap {
	private MapStatus status = new MapStatus(null);

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target);
	}

	public MapStatus getMapStatus() {
		return status;
	}
}
