package com.norronex.tools;

import android.view.View;

import java.util.List;

/**
 * The PagerAdapter of the search screen's pages (hot words and history):
 * one page for each view of the list, as MyDianPingVpAdapter.
 */
public class MySearchVpAdapter extends MyDianPingVpAdapter {

	public MySearchVpAdapter(List<View> views) {
		super(views);
	}
}
