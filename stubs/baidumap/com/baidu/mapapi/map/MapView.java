/*
 * Stand-in for the Baidu map SDK's MapView (no registry here serves it; its map renderer is not here): a
 * plain View, drawn by its background, that holds its BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}
}
