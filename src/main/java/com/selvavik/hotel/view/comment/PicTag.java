package com.selvavik.hotel.view.comment;

import android.graphics.Rect;

/**
 * 图片标签
 */
class PicTag {
    /**
     * Hit area for touches; onDraw rewrites its right and bottom every frame.
     */
    Rect rect;
    String text;
    int iconType;
    boolean rotate;
}
