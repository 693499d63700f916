/*
 * Stand-in for KJFrame's KJActivity (org.kymjs.kjframe; no registry here serves it): only what the
 * screens call. onCreate sets the root view, binds each @BindView field, then calls initWidget().
 */
package org.kymjs.kjframe;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

import android.app.Activity;
import android.os.Bundle;

public abstract class KJActivity extends Activity {

	public abstract void setRootView();

	public void initWidget() {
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
