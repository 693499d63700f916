/*
 * Stand-in for KJFrame's KJActivity (org.kymjs.kjframe; no registry here serves it): only what the
 * screens call. onCreate sets the root view, binds each @BindView field, then calls initWidget(). It is
 * a click listener, as KJFrame's activities are, for the screens that declare OnClickListener without onClick.
 */
package org.kymjs.kjframe;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

public abstract class KJActivity extends Activity implements OnClickListener {

	public abstract void setRootView();

	public void initWidget() {
	}

	/** KJFrame hands this on to widgetClick, which no screen here overrides. */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		for (Class<?> c = getClass(); c != KJActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, findViewById(bind.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		initWidget();
	}
}
