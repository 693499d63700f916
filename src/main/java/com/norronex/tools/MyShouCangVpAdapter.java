package com.norronex.tools;

import android.view.View;

import java.util.List;

/**
 * The PagerAdapter of the collection screens' pages:
 * one page for each view of the list, as MyDianPingVpAdapter.
 */
public class MyShouCangVpAdapter extends MyDianPingVpAdapter {

	public MyShouCangVpAdapter(List<View> views) {
		super(views);
	}
}
