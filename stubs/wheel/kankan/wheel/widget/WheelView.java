/*
 * Stand-in for the kankan wheel's WheelView (no registry here serves it): Android's own wheel, a
 * NumberPicker, that shows its adapter's items, keeps a current item and tells its changing listeners
 * when that item changes, by a turn of the wheel or by setCurrentItem. It shows three items, whatever
 * setVisibleItems asks.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
	}

	/** Shows the adapter's items; an empty adapter shows one blank item. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		String[] texts = new String[Math.max(adapter.getItemsCount(), 1)];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = i < adapter.getItemsCount() ? adapter.getItemText(i).toString() : "";
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		setWrapSelectorWheel(false);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
	}

	public int getCurrentItem() {
		return getValue();
	}

	/** Makes the item current and tells the listeners; an index outside the items is ignored. */
	public void setCurrentItem(int index) {
		int old = getValue();
		if (index < getMinValue() || index > getMaxValue() || index == old) {
			return;
		}
		setValue(index);
		notifyChangingListeners(old, index);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
