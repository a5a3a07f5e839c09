package com.selvavik.hotel.view.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * The tag editor on a photo. A tap on empty picture places a new tag there and asks the listener
 * to name it (onPickTag); a tap on a tag asks to name it again (onPickUserTag); a drag moves it.
 * Tags are drawn by CustomTagShowingImageView, so their positions mean the same in both views.
 */
public class CustomTagImageView extends CustomTagShowingImageView {
    private TagPickListener tagPickListener;
    private final int touchSlop;
    private PicTag touchedTag;
    private float downX;
    private float downY;
    private int downLeft;
    private int downTop;
    private boolean moved;

    public CustomTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        armAnimation();
        startAnimation();
    }

    /**
     * The live list: removing from it removes the tag from the photo.
     */
    public List<PicTag> getTags() {
        return tags;
    }

    public void setTagPickListener(TagPickListener listener) {
        tagPickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (PicTag tag : tags) {
            tag.text = label(tag);
            keepInside(tag);
        }
        super.onDraw(canvas);
    }

    /**
     * "name kind", a price with "￥" as the commit gives it; a tag not yet named shows nothing.
     */
    private static String label(PicTag tag) {
        if (tag.name == null) {
            return "";
        }
        if (TextUtils.isEmpty(tag.kind)) {
            return tag.name;
        }
        return tag.name + " " + (tag.iconType == 102 ? "\uffe5" : "") + tag.kind;
    }

    /**
     * Moves the tag back inside the view, by the size it was last drawn at (a rotated tag's icon
     * lies past its rect).
     */
    private void keepInside(PicTag tag) {
        int width = tag.rect.width() + (tag.rotate ? (int) (30 * scale) : 0);
        int left = Math.max(0, Math.min(tag.rect.left, getWidth() - width));
        int top = Math.max(0, Math.min(tag.rect.top, getHeight() - tag.rect.height()));
        tag.rect.offsetTo(left, top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchedTag = null;
            // The last tag is drawn on top, so it is hit first.
            for (int i = tags.size() - 1; i >= 0; i--) {
                if (tags.get(i).rect.contains((int) x, (int) y)) {
                    touchedTag = tags.get(i);
                    downLeft = touchedTag.rect.left;
                    downTop = touchedTag.rect.top;
                    break;
                }
            }
            downX = x;
            downY = y;
            moved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                break;
            }
            moved = true;
            if (touchedTag != null) {
                touchedTag.rect.offsetTo(downLeft + (int) (x - downX), downTop + (int) (y - downY));
                keepInside(touchedTag);
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!moved && tagPickListener != null) {
                if (touchedTag != null) {
                    tagPickListener.onPickUserTag(touchedTag);
                } else {
                    // The tag starts at the tap, its middle on it; on the right half of the photo
                    // it is drawn mirrored, its icon on the right.
                    PicTag tag = new PicTag();
                    int top = (int) (y - 27 * scale);
                    tag.rect = new Rect((int) x, top, (int) x, top);
                    tag.rotate = x > getWidth() / 2;
                    tags.add(tag);
                    invalidate();
                    tagPickListener.onPickTag(tag);
                }
            }
            touchedTag = null;
            break;
        case MotionEvent.ACTION_CANCEL:
            touchedTag = null;
            break;
        }
        return true;
    }
}
