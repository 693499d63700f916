/*
 * Stand-in for kyleduo's SwitchButton (no registry here serves it as a jar): Android's Switch, a
 * CompoundButton that draws its track and thumb and toggles when tapped.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
