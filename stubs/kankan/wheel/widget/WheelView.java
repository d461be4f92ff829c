// Stand-in for android-wheel's WheelView, which no registry here serves: shows the current item's text.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends TextView {

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		showCurrent();
	}

	/**
	 * Stored only; android-wheel draws this many rows, this stub shows just the current item.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	// 超出范围时取边界值，变化时通知监听
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps; android-wheel ignores an out-of-range index unless the wheel is cyclic.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showCurrent();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void showCurrent() {
		setText(viewAdapter == null ? "" : viewAdapter.getItemText(currentItem));
	}
}
