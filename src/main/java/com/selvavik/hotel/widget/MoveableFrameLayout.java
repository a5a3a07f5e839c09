package com.selvavik.hotel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame that follows a drag of the finger in its direction. On release the listener decides:
 * true keeps the frame where it is (e.g. it is closing), false moves it back.
 */
public class MoveableFrameLayout extends FrameLayout {

	public enum Direction {
		VERTICAL, HORIZONTAL
	}

	public interface DirectionListener {
		/** distance: how far the frame was dragged, downwards or to the right. */
		boolean onMoved(Direction direction, float distance);
	}

	private final int touchSlop;
	private Direction direction;
	private DirectionListener listener;
	private float downX;
	private float downY;
	private boolean dragging;

	public MoveableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDirectionListener(Direction direction, DirectionListener listener) {
		this.direction = direction;
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return listener != null && track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return false;
		}
		if (track(ev)) {
			float moved = Math.max(0, distance(ev));
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				move(moved);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				dragging = false;
				if (!listener.onMoved(direction, moved)) {
					move(0);
				}
			}
		}
		return true;
	}

	/**
	 * Notes where the finger went down and whether it has since moved along the direction.
	 */
	private boolean track(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getRawX();
			downY = ev.getRawY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
			float along = distance(ev);
			float across = direction == Direction.VERTICAL ? ev.getRawX() - downX : ev.getRawY() - downY;
			dragging = along > touchSlop && along > Math.abs(across);
		}
		return dragging;
	}

	private float distance(MotionEvent ev) {
		return direction == Direction.VERTICAL ? ev.getRawY() - downY : ev.getRawX() - downX;
	}

	private void move(float moved) {
		if (direction == Direction.VERTICAL) {
			setTranslationY(moved);
		} else {
			setTranslationX(moved);
		}
	}
}
