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
    /**
     * 102 price, 103 place (location icon), any other a plain tag.
     */
    int iconType;
    boolean rotate;
    /**
     * The picked tag; text is drawn from them in the editor.
     */
    String name;
    String kind;
}
