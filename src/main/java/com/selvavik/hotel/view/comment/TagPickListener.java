package com.selvavik.hotel.view.comment;

/**
 * Asked by CustomTagImageView to name a tag: a new one just placed, or one tapped again.
 */
interface TagPickListener {
    void onPickTag(PicTag tag);

    void onPickUserTag(PicTag tag);
}
