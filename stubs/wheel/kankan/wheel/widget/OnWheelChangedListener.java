/* Stand-in for the kankan wheel's OnWheelChangedListener: told when a wheel's current item changes. */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
