/*
 * A horizontal scroller whose single child row holds RoomItemView items. Touches and scroll
 * changes schedule settle 100 ms later; settle finds the item whose centre is nearest the view's
 * middle, then calls that item's select and the selected listener. check marks one item as
 * selected and centres it. When the strip is not scrollable, touches are neither intercepted nor
 * handled, so they pass on to the items and parents.
 */
package com.selvavik.hotel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.selvavik.hotel.view.RoomItemView;

/**
 * The hotel detail's strip of rooms. When it is scrollable, the room that comes to rest nearest
 * the middle is selected and the listener told; the checked room is the one drawn selected. A drag
 * pulled on past the end tells the scroll listener, once per touch.
 */
public class HoteldetailRoomHorizonview extends HorizontalScrollView {
	private OnRoomSelectedListener selectedListener;
	private OnRoomScrollListener scrollListener;
	private boolean scrollable = true;
	private boolean touching;
	private boolean pulled;
	private RoomItemView checked;
	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			settle();
		}
	};

	public HoteldetailRoomHorizonview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setOnRoomSelectedListener(OnRoomSelectedListener listener) {
		selectedListener = listener;
	}

	public void setOnRoomScrollListener(OnRoomScrollListener listener) {
		scrollListener = listener;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * Draws the room selected (and no other), and scrolls it to the middle.
	 */
	public void check(final RoomItemView item) {
		if (checked != null) {
			checked.setSelected(false);
		}
		checked = item;
		item.setSelected(true);
		if (scrollable) {
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the item: left 400, width 120 and view width 300 give 400 + 60 - 150
					// = 310.
					smoothScrollTo(item.getLeft() + item.getWidth() / 2 - getWidth() / 2, 0);
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		touching = ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL;
		// Clears the once-per-touch flag at ACTION_DOWN and leaves it unchanged for every other
		// action.
		pulled &= ev.getAction() != MotionEvent.ACTION_DOWN;
		if (!touching) {
			postDelayed(settle, 100);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		removeCallbacks(settle);
		// Removing the pending settle first means a run of scroll changes keeps pushing it back,
		// so it runs 100 ms after the last change.
		postDelayed(settle, 100);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// clampedX with scrollX above 0 means the right end; at the left end scrollX is 0.
		if (clampedX && touching && !pulled && scrollX > 0 && scrollListener != null) {
			pulled = true;
			scrollListener.onScrollPastEnd();
		}
	}

	private void settle() {
		if (touching || !scrollable || getChildCount() == 0) {
			return;
		}
		ViewGroup row = (ViewGroup) getChildAt(0);
		// The viewport's middle in the row's coordinates; for example, scrollX 200 and width 300
		// give 350.
		int middle = getScrollX() + getWidth() / 2;
		RoomItemView nearest = null;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			int off = Math.abs(child.getLeft() + child.getWidth() / 2 - middle);
			if (child instanceof RoomItemView && off < best) {
				nearest = (RoomItemView) child;
				best = off;
			}
		}
		// Skips only when the nearest item is already the checked one and lies within 1 px of the
		// middle.
		if (nearest != null && (nearest != checked || best > 1)) {
			nearest.select();
			if (selectedListener != null) {
				selectedListener.onRoomSelected(nearest);
			}
		}
	}
}
