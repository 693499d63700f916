package com.norronex.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A Scroller that slows a ViewPager's page changes: initViewPagerScroll puts it in place of the
 * pager's own scroller, so every page change takes scrollDuration milliseconds.
 */
public class ViewPagerScroller extends Scroller {
	private int scrollDuration = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// ViewPager keeps its Scroller in a private field and offers no setter
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
