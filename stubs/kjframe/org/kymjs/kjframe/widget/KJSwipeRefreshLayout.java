/*
 * Stand-in for KJFrame's KJSwipeRefreshLayout: a support-v4 SwipeRefreshLayout that adds
 * setColorSchemeResources, which support-v4 19.1.0 lacks.
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class KJSwipeRefreshLayout extends SwipeRefreshLayout {

	public KJSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorSchemeResources(int... colorResIds) {
		setColorScheme(colorResIds[0], colorResIds[1], colorResIds[2], colorResIds[3]);
	}
}
