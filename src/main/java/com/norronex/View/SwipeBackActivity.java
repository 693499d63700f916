package com.norronex.View;

/**
 * Base of the screens that close by going back. Subclasses that set their layout in onCreate, after
 * super.onCreate, keep this empty root view.
 */
public class SwipeBackActivity extends BaseActivity {

	/**
	 * Kept empty: each subclass sets its own layout with setContentView in onCreate.
	 */
	@Override
	public void setRootView() {
	}
}
