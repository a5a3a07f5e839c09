/*
 * Draws text tags with small icons over a remote image, and redraws itself about every 10 ms to
 * animate them. Callers add tags with addTag. Calling armAnimation and then startAnimation puts
 * onDraw into animated mode: each tag fades in over 300 ms and its icon pulses on an 1800 ms
 * cycle. Calling startAnimation without arming restarts a 300 ms fade-out instead. onDraw lays
 * each tag out from its stored rect and writes the drawn right and bottom edges back into that
 * rect, which onTouchEvent then hit-tests to record the pressed tag. Every length is multiplied by
 * scale, which comes from the display width.
 */
package com.selvavik.hotel.view.comment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.svnday.view.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements Runnable so onDraw can post this view to itself. run only invalidates, which
 * schedules the next onDraw and so keeps the frame loop going.
 */
public class CustomTagShowingImageView extends RemoteImageView implements Runnable {
    private Context context;
    /**
     * Tags in insertion order. pressedIndex is an index into this list, and onDraw draws tags in
     * this order, so later tags paint over earlier ones.
     */
    List<PicTag> tags = new ArrayList<PicTag>();
    private Paint textPaint;
    private Paint circlePaint;
    /**
     * Index into tags of the tag under the last ACTION_DOWN, or -1 when none is pressed. It is set
     * back to -1 on each ACTION_UP.
     */
    private int pressedIndex = -1;
    /**
     * Wall-clock milliseconds of the last startAnimation call. It stays 0 until then, so the
     * fade-out branch of onDraw sees a huge duration and draws nothing.
     */
    private long startTime;

    /**
     * Set only by startAnimation after arming. It selects the fade-in and pulse branch of onDraw
     * over the fade-out branch, and nothing in this class sets it back to false.
     */
    private boolean animating = false;
    /**
     * startAnimation sets animating only when this is true, so armAnimation has to be called
     * first.
     */
    private boolean animationArmed = false;
    /**
     * When false, icons are drawn at rest with no pulse and no circle. Nothing in this class
     * changes it.
     */
    private boolean pulseEnabled = true;
    private float touchX = 0;
    private float touchY = 0;

    private Bitmap scaledBitmap;
    Bitmap locationIcon;
    Bitmap normalIcon;
    /**
     * Ratio of the display width to 720. Every layout length in onDraw is written in units of a
     * 720-wide screen and multiplied by this. On a 1080-pixel-wide display scale is 1.5, so the
     * 54-unit tag height becomes 81 pixels.
     */
    float scale;

    /**
     * Display width in pixels, read at construction. It is also the side length of the square copy
     * made in setImageBitmap.
     */
    int screenWidth;

    public CustomTagShowingImageView(Context context) {
        super(context);
        this.context = context;
        initResources();
    }

    public CustomTagShowingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initResources();
    }

    public CustomTagShowingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initResources();
    }

    /**
     * Shared by all three constructors. It must run before the first onDraw, because it sets scale
     * and creates the icons and paints that onDraw uses.
     */
    private void initResources() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenWidth = display.getWidth();
        // The float cast matters: integer division would give 1 on a 1080-wide screen and 0 on any
        // display narrower than 720.
        scale = (float)screenWidth / 720;

        Resources resources = getResources();
        WeakReference<Bitmap> weakRefNormalIcon = new WeakReference<Bitmap>(
                ((BitmapDrawable) resources.getDrawable(R.drawable.tag_icon_normal)).getBitmap());
        // Scales the plain icon to 20 by 20 units, the bitmapWidth and bitmapHeight that onDraw
        // assumes for tags whose iconType is not 103. With scale 1.5 it becomes 30 by 30 pixels.
        normalIcon = Bitmap.createScaledBitmap(weakRefNormalIcon.get(), (int) (20 * scale), (int) (20 * scale), true);
        WeakReference<Bitmap> weakRefLocationIcon = new WeakReference<Bitmap>(
                ((BitmapDrawable) resources.getDrawable(R.drawable.tag_icon_location)).getBitmap());
        // The location icon is 22 by 28 units, the sizes onDraw uses when iconType is 103, so the
        // bottom alignment and centering there fit the actual bitmap.
        locationIcon = Bitmap.createScaledBitmap(weakRefLocationIcon.get(), (int) (22 * scale), (int) (28 * scale), true);
        // textPaint also draws the icons, so the alpha onDraw sets on it per tag fades each icon
        // together with its text.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Used only for the expanding circle. Its colour, including alpha, is set again before
        // each circle is drawn.
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
    }

    @Override
    public void run() {
        // postDelayed at the end of every onDraw calls this, so the view redraws about every 10 ms
        // for as long as onDraw keeps running.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true, which keeps this view the target of the gesture, so ACTION_UP
        // reaches it after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();

                // Scans tags in list order and stops at the first rect that contains the point, so
                // where rects overlap the earlier-added tag wins. Edges count as inside: a tap at
                // (200, 60) hits a rect with left 40, top 40, right 200, bottom 94.
                int i = 0;
                for (PicTag tag : tags) {
                    float x = touchX;
                    float y = touchY;

                    // The array holds exactly one rect, so the loop below makes a single pass at
                    // index 0. A tag whose rect is null is never hit.
                    Rect[] rect = new Rect[]{tag.rect};
                    int touchProgress = 0;
                    boolean touched = false;
                    while (touchProgress <= 0 && !touched) {
                        if (rect[touchProgress] != null) {
                            if (x >= rect[touchProgress].left && x <= rect[touchProgress].right && y >= rect[touchProgress].top && y <= rect[touchProgress].bottom) {
                                touched = true;
                            }
                        }
                        touchProgress++;
                    }

                    // If no rect contains the point, pressedIndex keeps its previous value, which
                    // is -1 after any earlier ACTION_UP.
                    if (touched) {
                        pressedIndex = i;
                        break;
                    }
                    i++;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedIndex != -1 && animating) {
                    tags.get(pressedIndex);
                }
                // Cleared on every release, whether or not a tag was hit.
                pressedIndex = -1;
                break;
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Only the first non-null bitmap produces the square copy. Later calls still pass the new
        // bitmap to the superclass but leave scaledBitmap unchanged.
        if (scaledBitmap == null) {
            if (bitmap != null) {
                // Stretches the bitmap to screenWidth on both sides regardless of its aspect
                // ratio, so a 1080-wide display gives a 1080 by 1080 copy.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, true);
            }
        }
    }

    /**
     * The rect is stored by reference, so onDraw later overwrites its right and bottom with the
     * laid-out size and the caller's Rect changes too. Only left and top are read as the tag's
     * anchor. text must not be null, because onDraw splits it on brackets. iconType 103 selects
     * the location icon and any other value the plain one. rotate puts the icon to the right of
     * the label instead of the left.
     */
    public final void addTag(Rect rect, String text, int iconType, boolean rotate) {
        PicTag tag = new PicTag();
        tag.rect = rect;
        tag.text = text;
        tag.iconType = iconType;
        tag.rotate = rotate;
        tags.add(tag);
    }

    /**
     * Resets startTime in both modes. After armAnimation it starts the clock for the fade-in and
     * pulse; otherwise it restarts the 300 ms fade-out of the non-animated branch.
     */
    public final void startAnimation() {
        if (animationArmed) {
            animating = true;
        }
        startTime = new Date().getTime();
    }

    /**
     * Must be called before startAnimation for animated mode to take effect. Arming alone changes
     * nothing that is drawn.
     */
    public final void armAnimation() {
        animationArmed = true;
    }

    /**
     * Each frame derives every alpha, size and offset from the time elapsed since startTime. The
     * only state it writes is the right and bottom edges stored back into each tag's rect. The
     * last line posts the next frame whichever branch ran.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] splittedText = null;

        int position;
        if (animating) {
            long nowTime = new Date().getTime();
            long duration = nowTime - startTime;

            // Position within the repeating 1800 ms pulse: 0 to 600 ms scales the icon, and 600 to
            // 1200 ms and 1200 to 1800 ms each grow a fading circle. For example, 2000 ms after
            // start gives a pulseDuration of 200, which falls in the scaling phase.
            long pulseDuration = duration % 1800;

            for (PicTag tag : tags) {
                // In this branch, null tags and tags without a rect are skipped.
                if (tag != null) {
                    if (tag.rect != null) {
                        // 标签背景设置
                        NinePatchDrawable patchy =
                                (NinePatchDrawable) getResources().getDrawable(tag.rotate ? R.drawable.tag_normal_rotate :
                                        R.drawable.tag_normal);
                        // Fade-in factor: 0 at the start and 1 from 300 ms on. At 150 ms f is 0.5,
                        // which gives the text, the icon and the background an alpha of 127.
                        float f = (float) duration / 300;
                        if (f >= 1) {
                            f = 1;
                        }
                        // Builds the alpha as two hex digits for an #AARRGGBB colour.
                        // Color.parseColor needs all eight digits, so a single digit is
                        // zero-padded; for example 10 becomes "0a" and the colour "#0aFFFFFF".
                        String alpha = Integer.toHexString((int) (255 * f));
                        if (alpha.length() == 1) {
                            alpha = "0" + alpha;
                        }
                        textPaint.setColor(Color.parseColor("#" + alpha + "FFFFFF"));
                        // 25 units, or 37.5 pixels at scale 1.5. The size is set before measuring
                        // so that getTextBounds uses it.
                        textPaint.setTextSize(25 * scale);

                        // 标签文本绘制
                        String text = tag.text;
                        Rect tagTextBounds = new Rect();
                        // Text before the first "[" is plain. Each later piece stands for one
                        // refresh icon followed by whatever comes after its "]". For "Pool[x]open"
                        // the pieces are "Pool" and "x]open", so the tag shows Pool, an icon, then
                        // open, and the text between the brackets is never drawn. A piece such as
                        // "x]" splits into a single element because split drops trailing empty
                        // strings, so it adds only the icon.
                        splittedText = text.split("\\[");
                        textPaint.getTextBounds(splittedText[0], 0, splittedText[0].length(), tagTextBounds);
                        // The whole width is measured first so the background can be sized before
                        // anything is drawn. The drawing pass below adds its widths in the same
                        // way, and the two must stay in step or the text will not fit the
                        // background.
                        int textTotalWidth = tagTextBounds.right - tagTextBounds.left;

                        if (splittedText.length > 1) {
                            String refreshText;
                            for (int i = 1; i < splittedText.length; i++) {
                                refreshText = splittedText[i];
                                String[] splittedRefreshText = refreshText.split("]");
                                // Each icon adds 32 units, the same amount the drawing loop
                                // advances by.
                                textTotalWidth += 32 * scale;
                                if (splittedRefreshText.length > 1) {
                                    // 需要绘制文本变化描述
                                    textPaint.getTextBounds(splittedRefreshText[1], 0,
                                            splittedRefreshText[1].length(), tagTextBounds);
                                    textTotalWidth += tagTextBounds.right - tagTextBounds.left;
                                }
                            }
                        }

                        Rect tagRect = null;
                        if (!tag.rotate) {     //正常标签
                            int bitmapWidth;
                            int bitmapHeight;
                            // Icon size in layout units matches the bitmaps made in initResources:
                            // 22 by 28 for type 103, 20 by 20 otherwise.
                            if (tag.iconType == 103) {
                                bitmapWidth = 22;
                                bitmapHeight = 28;
                            } else {
                                bitmapWidth = 20;
                                bitmapHeight = 20;
                            }
                            tagRect = new Rect();
                            tagRect.left = tag.rect.left;
                            // Beyond the text, the width covers the icon, an 8-unit gap, 30 units
                            // of padding before the text and 18 after it (8 + 30 + 18 = 56). With
                            // 100 pixels of text, a 20-unit icon and scale 1.5, right ends up 214
                            // pixels past left.
                            tagRect.right = textTotalWidth + tagRect.left + (int) ((56 + bitmapWidth) * scale);
                            tagRect.top = tag.rect.top;
                            // Tags are a fixed 54 units tall, and icons sit against the bottom of
                            // this band.
                            tagRect.bottom = tagRect.top + (int) (54 * scale);

                            if (pulseEnabled) {
                                //向下呼吸
                                if (pulseDuration <= 600) {
                                    // 向下
                                    float scaleRatio;
                                    // scaleRatio is piecewise linear: it falls from 1 to 0.7 by
                                    // 100 ms, rises to 1.3 by 400 ms and settles back to 1 at 600
                                    // ms. At 250 ms it is 0.7 + 150 / 300 of 0.6, which is 1.0. At
                                    // 500 ms it is 1.3 minus 100 / 200 of 0.3, which is 1.15.
                                    if (pulseDuration <= 100) {
                                        // [0-100] 1~0.7
                                        scaleRatio = (1 - (float)pulseDuration / 100 * 0.3f);
                                    } else if (pulseDuration <= 400) {
                                        // [100-400] 0.7~1.3
                                        scaleRatio =
                                                (0.7f + ((float) pulseDuration - 100) / 300 * (1.3f - 0.7f));
                                    } else {
                                        // [400-600] 1.3~1
                                        scaleRatio = (1.3f - ((float) pulseDuration - 400) / 200 * (1.3f - 1.0f));
                                    }
                                    // The icon's resting centre: horizontally the middle of an
                                    // icon that starts at the tag's left edge, vertically the
                                    // middle of a bitmap whose bottom meets the tag's bottom.
                                    float iconCenterX = tagRect.left + bitmapWidth * scale / 2;
                                    float iconCenterY = tagRect.top + (54 - bitmapHeight) * scale + bitmapHeight * scale / 2;
                                    // Offsets the start point so the scaled icon grows and shrinks
                                    // about that centre. With a 20-unit icon, scale 1.5 and ratio
                                    // 1.3, the icon is 39 pixels wide and starts 19.5 pixels left
                                    // of the centre.
                                    float bitmapStartX = iconCenterX - bitmapWidth * scale * scaleRatio / 2;
                                    float bitmapStartY = iconCenterY - bitmapHeight * scale * scaleRatio / 2;
                                    // 组合：位移、缩放
                                    Matrix matrix = new Matrix();
                                    // setTranslate followed by preScale scales the bitmap about
                                    // its own top-left corner and then moves it, which is why the
                                    // start point above already accounts for the scaled size.
                                    matrix.setTranslate(bitmapStartX, bitmapStartY);
                                    matrix.preScale(scaleRatio, scaleRatio);
                                    canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, matrix,
                                            textPaint);
                                } else if (pulseDuration <= 1200) {
                                    // [600-1200] 向外扩散透明圈
                                    float circleFade = 1 - ((float) pulseDuration - 600) / 600;
                                    // Alpha falls from 255 to 0 while the radius grows from 0 to
                                    // 35 * scale. For example, 900 ms gives circleFade = 0.5, alpha 127
                                    // and a radius of 17.5 * scale.
                                    if (circleFade < 0) {
                                        circleFade = 0;
                                    }
                                    // Same zero-padding as the text alpha, but on black, giving a
                                    // colour of the form "#AA000000".
                                    String circleAlpha = Integer.toHexString((int) (255 * circleFade));
                                    if (circleAlpha.length() == 1) {
                                        circleAlpha = "0" + circleAlpha;
                                    }
                                    circlePaint.setColor(Color.parseColor("#" + circleAlpha + "000000"));
                                    // The centre lies at the icon's horizontal middle and 42 units
                                    // below the tag's top. bitmapWidth / 2 is integer division,
                                    // which is exact for 20 and 22.
                                    canvas.drawCircle(tagRect.left + bitmapWidth / 2 * scale, tagRect.top + 42 * scale, (1 - circleFade) * 35 * scale, circlePaint);

                                    Matrix matrix = new Matrix();
                                    // The icon is drawn at rest size and bottom-aligned, after the
                                    // circle, so it sits on top of it.
                                    matrix.setTranslate(tagRect.left, tagRect.top + (54 - bitmapHeight) * scale);
                                    canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, matrix,
                                            textPaint);
                                } else {
                                    // [1200-1800] 透明圈继续扩散
                                    float circleFade = 1 - ((float) pulseDuration - 1200) / 600;
                                    // circleFade starts again at 1 when 1200 ms is reached, so
                                    // each 1800 ms cycle shows two circles in a row. At 1500 ms
                                    // circleFade is 0.5.
                                    if (circleFade < 0) {
                                        circleFade = 0;
                                    }
                                    String circleAlpha = Integer.toHexString((int) (255 * circleFade));
                                    if (circleAlpha.length() == 1) {
                                        circleAlpha = "0" + circleAlpha;
                                    }
                                    circlePaint.setColor(Color.parseColor("#" + circleAlpha + "000000"));
                                    canvas.drawCircle(tagRect.left + bitmapWidth / 2 * scale, tagRect.top + 42 * scale, (1 - circleFade) * 35 * scale, circlePaint);
                                    Matrix matrix = new Matrix();
                                    matrix.setTranslate(tagRect.left, tagRect.top + (54 - bitmapHeight) * scale);
                                    canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, matrix,
                                            textPaint);
                                }
                            } else {
                                // Without the pulse the ratio is 1, so this reduces to the icon's
                                // top-left at the tag's left edge, bottom-aligned, the same place
                                // the circle phases use.
                                float iconCenterX = tagRect.left + bitmapWidth * scale / 2;
                                float iconCenterY = tagRect.top + (54 - bitmapHeight) * scale + bitmapHeight * scale / 2;
                                float bitmapStartX = iconCenterX - bitmapWidth * scale * 1 / 2;
                                float bitmapStartY = iconCenterY - bitmapHeight * scale * 1 / 2;
                                // 组合：位移、缩放
                                Matrix matrix = new Matrix();
                                matrix.setTranslate(bitmapStartX, bitmapStartY);
                                matrix.preScale(1, 1);
                                canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, matrix,
                                        textPaint);
                            }

                            // From here tagRect is the background only. It starts after the icon
                            // and an 8-unit gap, and its right edge keeps the width computed
                            // above.
                            tagRect.left = tag.rect.left + (int) ((8 + bitmapWidth) * scale);

                            // The background alpha follows the same fade-in factor as the text.
                            patchy.setAlpha((int) (f * 255));
                            patchy.setBounds(tagRect);
                            patchy.draw(canvas);

                            // Measures the first piece again, because the width pass last used
                            // tagTextBounds for the final bracket piece.
                            textPaint.getTextBounds(splittedText[0], 0, splittedText[0].length(), tagTextBounds);
                            canvas.drawText(splittedText[0], tagRect.left + 30 * scale, tagRect.top + 37 * scale,
                                    textPaint);
                            // position is the x-offset, measured from the text start 30 units
                            // inside the background, at which the next icon or piece begins.
                            position = tagTextBounds.right - tagTextBounds.left;
                            position += 0;
                            if (splittedText.length > 1) {
                                String refreshText;
                                for (int i = 1; i < splittedText.length; i++) {
                                    refreshText = splittedText[i];
                                    String[] splittedRefreshText = refreshText.split("]");
                                    Drawable drawable =
                                            getResources()
                                                    .getDrawable(R.drawable.icon_refresh);
                                    // The refresh icon is 32 units square and placed 13 units
                                    // below the top, so it sits inside the 54-unit band.
                                    int left = (int) (tagRect.left + (30) * scale + position);
                                    int top = (int) (tagRect.top + (13) * scale);
                                    int right = (int) (tagRect.left + (30) * scale + position + 32 * scale);
                                    int bottom = (int) (tagRect.top + (13) * scale + 32 * scale);
                                    drawable.setBounds(left, top, right, bottom);
                                    drawable.draw(canvas);
                                    position += 32 * scale;

                                    if (splittedRefreshText.length > 1) {
                                        // 需要绘制文本变化描述
                                        textPaint.getTextBounds(splittedRefreshText[1], 0,
                                                splittedRefreshText[1].length(), tagTextBounds);
                                        canvas.drawText(splittedRefreshText[1], tagRect.left
                                                + (30) * scale + position, tagRect.top + 37 * scale,
                                                textPaint);
                                        // Advances past this piece so the next icon follows it.
                                        // The sum matches textTotalWidth, so the last piece ends
                                        // 18 units before the background's right edge.
                                        position += tagTextBounds.right - tagTextBounds.left;
                                    }
                                }
                            }
                            // Stores the background's right and bottom in the tag's rect, while
                            // left and top stay as given. In this layout the rect onTouchEvent
                            // tests therefore spans both the icon and the background.
                            tag.rect.right = tagRect.right;
                            tag.rect.bottom = tagRect.bottom;
                        } else {         //旋转标签

                            int bitmapWidth;
                            int bitmapHeight;
                            if (tag.iconType == 103) {
                                bitmapWidth = 22;
                                bitmapHeight = 28;
                            } else {
                                bitmapWidth = 20;
                                bitmapHeight = 20;
                            }

                            tagRect = new Rect();
                            tagRect.left = tag.rect.left;
                            // Rotated layout: the background starts at the anchor and is 48 units
                            // wider than the text, with 18 units of padding before the text and 30
                            // after it.
                            tagRect.right = textTotalWidth + tagRect.left + (int) (48 * scale);
                            tagRect.top = tag.rect.top;
                            tagRect.bottom = tagRect.top + (int) (54 * scale);

                            patchy.setAlpha((int) (f * 255));
                            patchy.setBounds(tagRect);
                            patchy.draw(canvas);

                            textPaint.getTextBounds(splittedText[0], 0, splittedText[0].length(), tagTextBounds);
                            // Text starts 18 units into the background here, against 30 in the
                            // plain layout.
                            canvas.drawText(splittedText[0], tagRect.left + 18 * scale, tagRect.top + 37 * scale,
                                    textPaint);

                            position = tagTextBounds.right - tagTextBounds.left;
                            position += 0;
                            if (splittedText.length > 1) {
                                String refreshText;
                                for (int i = 1; i < splittedText.length; i++) {
                                    refreshText = splittedText[i];
                                    String[] splittedRefreshText = refreshText.split("]");
                                    Drawable drawable =
                                            getResources()
                                                    .getDrawable(R.drawable.icon_refresh);
                                    int left = (int) (tagRect.left + (18) * scale + position);
                                    int top = (int) (tagRect.top + (13) * scale);
                                    int right = (int) (tagRect.left + (18) * scale + position + 32 * scale);
                                    int bottom = (int) (tagRect.top + (13) * scale + 32 * scale);
                                    drawable.setBounds(left, top, right, bottom);
                                    drawable.draw(canvas);
                                    position += 32 * scale;

                                    if (splittedRefreshText.length > 1) {
                                        // 需要绘制文本变化描述
                                        textPaint.getTextBounds(splittedRefreshText[1], 0,
                                                splittedRefreshText[1].length(), tagTextBounds);
                                        canvas.drawText(splittedRefreshText[1], tagRect.left
                                                + (18) * scale + position, tagRect.top + 37 * scale,
                                                textPaint);
                                        position += tagTextBounds.right - tagTextBounds.left;
                                    }
                                }
                            }

                            // Same pulse phases as the plain layout, but drawn after the text and
                            // centred 8 units past the background's right edge, so the icon sits
                            // to the right of the label.
                            if (pulseEnabled) {
                                //向下呼吸
                                if (pulseDuration <= 600) {
                                    // 向下
                                    float scaleRatio;
                                    if (pulseDuration <= 100) {
                                        // [0-100] 1~0.7
                                        scaleRatio = (1 - (float)pulseDuration / 100 * 0.3f);
                                    } else if (pulseDuration <= 400) {
                                        // [100-400] 0.7~1.3
                                        scaleRatio =
                                                (0.7f + ((float) pulseDuration - 100) / 300 * (1.3f - 0.7f));
                                    } else {
                                        // [400-600] 1.3~1
                                        scaleRatio = (1.3f - ((float) pulseDuration - 400) / 200 * (1.3f - 1.0f));
                                    }
                                    // The icon's left edge is 8 units right of the background, and
                                    // its centre is half an icon width further on.
                                    float iconCenterX = tagRect.right + 8 * scale + bitmapWidth * scale / 2;
                                    float iconCenterY = tagRect.top + (54 - bitmapHeight) * scale + bitmapHeight * scale / 2;
                                    float bitmapStartX = iconCenterX - bitmapWidth * scale * scaleRatio / 2;
                                    float bitmapStartY = iconCenterY - bitmapHeight * scale * scaleRatio / 2;
                                    // 组合：位移、缩放
                                    Matrix matrix = new Matrix();
                                    matrix.setTranslate(bitmapStartX, bitmapStartY);
                                    matrix.preScale(scaleRatio, scaleRatio);
                                    canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, matrix,
                                            textPaint);
                                } else if (pulseDuration <= 1200) {
                                    // [600-1200] 向外扩散透明圈
                                    float circleFade = 1 - ((float) pulseDuration - 600) / 600;
                                    if (circleFade < 0) {
                                        circleFade = 0;
                                    }
                                    String circleAlpha = Integer.toHexString((int) (255 * circleFade));
                                    if (circleAlpha.length() == 1) {
                                        circleAlpha = "0" + circleAlpha;
                                    }
                                    circlePaint.setColor(Color.parseColor("#" + circleAlpha + "000000"));
                                    // The circle is centred on the right-hand icon, using the same
                                    // 8-unit gap and the same 42-unit drop as the plain layout.
                                    canvas.drawCircle(tagRect.right + 8 * scale + bitmapWidth / 2 * scale, tagRect.top + 42 * scale, (1 - circleFade) * 35 * scale, circlePaint);

                                    Matrix matrix = new Matrix();
                                    matrix.setTranslate(tagRect.right + 8 * scale, tagRect.top + (54 - bitmapHeight) * scale);
                                    canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, matrix,
                                            textPaint);
                                } else {
                                    // [1200-1800] 透明圈继续扩散
                                    float circleFade = 1 - ((float) pulseDuration - 1200) / 600;
                                    if (circleFade < 0) {
                                        circleFade = 0;
                                    }
                                    String circleAlpha = Integer.toHexString((int) (255 * circleFade));
                                    if (circleAlpha.length() == 1) {
                                        circleAlpha = "0" + circleAlpha;
                                    }
                                    circlePaint.setColor(Color.parseColor("#" + circleAlpha + "000000"));
                                    canvas.drawCircle(tagRect.right + 8 * scale + bitmapWidth / 2 * scale, tagRect.top + 42 * scale, (1 - circleFade) * 35 * scale, circlePaint);
                                    Matrix matrix = new Matrix();
                                    matrix.setTranslate(tagRect.right + 8 * scale, tagRect.top + (54 - bitmapHeight) * scale);
                                    canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, matrix,
                                            textPaint);
                                }
                            } else {
                                float iconCenterX = tagRect.right + 8 * scale + bitmapWidth * scale / 2;
                                float iconCenterY = tagRect.top + (54 - bitmapHeight) * scale + bitmapHeight * scale / 2;
                                float bitmapStartX = iconCenterX - bitmapWidth * scale * 1 / 2;
                                float bitmapStartY = iconCenterY - bitmapHeight * scale * 1 / 2;
                                // 组合：位移、缩放
                                Matrix matrix = new Matrix();
                                matrix.setTranslate(bitmapStartX, bitmapStartY);
                                matrix.preScale(1, 1);
                                canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, matrix,
                                        textPaint);
                            }

                            // Only the background's extent is stored here, so the rect tested in
                            // onTouchEvent ends at the background's right edge, before the icon.
                            tag.rect.right = tagRect.right;
                            tag.rect.bottom = tagRect.bottom;
                        }
                    }
                }
            }
        } else {
            // When not animating, tags are drawn only during the 300 ms after startAnimation,
            // fading out. Before any startAnimation, startTime is 0, so duration is far above 300
            // and nothing is drawn.
            long nowTime = new Date().getTime();
            long duration = nowTime - startTime;
            if (duration <= 300) {
                // Each tag here must have a non-null rect and text, since this loop reads both
                // directly.
                for (PicTag tag : tags) {
                    // 标签背景设置
                    NinePatchDrawable patchy =
                            (NinePatchDrawable) getResources().getDrawable(tag.rotate ? R.drawable.tag_normal_rotate :
                                    R.drawable.tag_normal);
                    // Fade-out factor: 1 at 0 ms, 0.5 at 150 ms and 0 at 300 ms, clamped so it
                    // never goes below 0.
                    float f = 1 - (float) duration / 300;
                    if (f <= 0) {
                        f = 0;
                    }
                    String alpha = Integer.toHexString((int) (255 * f));
                    if (alpha.length() == 1) {
                        alpha = "0" + alpha;
                    }
                    textPaint.setColor(Color.parseColor("#" + alpha + "FFFFFF"));
                    textPaint.setTextSize(25 * scale);

                    // 标签文本绘制
                    String text = tag.text;
                    Rect tagTextBounds = new Rect();
                    splittedText = text.split("\\[");
                    textPaint.getTextBounds(splittedText[0], 0, splittedText[0].length(), tagTextBounds);
                    int textTotalWidth = tagTextBounds.right - tagTextBounds.left;

                    if (splittedText.length > 1) {
                        String refreshText;
                        for (int i = 1; i < splittedText.length; i++) {
                            refreshText = splittedText[i];
                            String[] splittedRefreshText = refreshText.split("]");
                            textTotalWidth += 32 * scale;
                            if (splittedRefreshText.length > 1) {
                                textPaint.getTextBounds(splittedRefreshText[1], 0,
                                        splittedRefreshText[1].length(), tagTextBounds);
                                textTotalWidth += tagTextBounds.right - tagTextBounds.left;
                            }
                        }
                    }

                    Rect tagRect = null;
                    // The plain fade-out layout uses the same widths and offsets as the animated
                    // plain layout, but the icon does not pulse.
                    if (!tag.rotate) {
                        int bitmapWidth;
                        int bitmapHeight;
                        if (tag.iconType == 103) {
                            bitmapWidth = 22;
                            bitmapHeight = 28;
                        } else {
                            bitmapWidth = 20;
                            bitmapHeight = 20;
                        }
                        tagRect = new Rect();
                        tagRect.left = tag.rect.left;
                        tagRect.right = textTotalWidth + tagRect.left + (int) ((56 + bitmapWidth) * scale);
                        tagRect.top = tag.rect.top;
                        tagRect.bottom = tagRect.top + (int) (54 * scale);
                        // The icon is drawn at rest, left of the background, with the fading
                        // textPaint, so it fades along with the label.
                        canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon, tagRect.left,
                                tagRect.top + (54 - bitmapHeight) * scale, textPaint);

                        tagRect.left = tag.rect.left + (int) ((8 + bitmapWidth) * scale);

                        patchy.setAlpha((int) (f * 255));
                        patchy.setBounds(tagRect);
                        patchy.draw(canvas);

                        textPaint.getTextBounds(splittedText[0], 0, splittedText[0].length(), tagTextBounds);
                        canvas.drawText(splittedText[0], tagRect.left + 30 * scale, tagRect.top + 37 * scale,
                                textPaint);

                        position = tagTextBounds.right - tagTextBounds.left;
                        position += 0;
                        if (splittedText.length > 1) {
                            String refreshText;
                            for (int i = 1; i < splittedText.length; i++) {
                                refreshText = splittedText[i];
                                String[] splittedRefreshText = refreshText.split("]");
                                Drawable drawable =
                                        getResources()
                                                .getDrawable(R.drawable.icon_refresh);
                                int left = (int) (tagRect.left + (30) * scale + position);
                                int top = (int) (tagRect.top + (13) * scale);
                                int right = (int) (tagRect.left + (30) * scale + position + 32 * scale);
                                int bottom = (int) (tagRect.top + (13) * scale + 32 * scale);
                                drawable.setBounds(left, top, right, bottom);
                                drawable.draw(canvas);
                                position += 32 * scale;

                                if (splittedRefreshText.length > 1) {
                                    textPaint.getTextBounds(splittedRefreshText[1], 0,
                                            splittedRefreshText[1].length(), tagTextBounds);
                                    canvas.drawText(splittedRefreshText[1], tagRect.left
                                            + (30) * scale + position, tagRect.top + 37 * scale,
                                            textPaint);
                                    position += tagTextBounds.right - tagTextBounds.left;
                                }
                            }
                        }
                        // As in the animated branch, the stored rect grows to cover the icon and
                        // the background, so the last visible frame fixes the tappable area.
                        tag.rect.right = tagRect.right;
                        tag.rect.bottom = tagRect.bottom;
                    } else {
                        int bitmapHeight;
                        if (tag.iconType == 103) {
                            bitmapHeight = 28;
                        } else {
                            bitmapHeight = 20;
                        }
                        tagRect = new Rect();
                        tagRect.left = tag.rect.left;
                        tagRect.right = textTotalWidth + tagRect.left + (int) (48 * scale);
                        tagRect.top = tag.rect.top;
                        tagRect.bottom = tagRect.top + (int) (54 * scale);

                        // The rotated fade-out draws the background from the anchor, with the text
                        // 18 units in, as in the animated rotated layout.
                        patchy.setAlpha((int) (f * 255));
                        patchy.setBounds(tagRect);
                        patchy.draw(canvas);

                        textPaint.getTextBounds(splittedText[0], 0, splittedText[0].length(), tagTextBounds);
                        canvas.drawText(splittedText[0], tagRect.left + 18 * scale, tagRect.top + 37 * scale,
                                textPaint);

                        position = tagTextBounds.right - tagTextBounds.left;
                        position += 0;
                        if (splittedText.length > 1) {
                            String refreshText;
                            for (int i = 1; i < splittedText.length; i++) {
                                refreshText = splittedText[i];
                                String[] splittedRefreshText = refreshText.split("]");
                                Drawable drawable =
                                        getResources()
                                                .getDrawable(R.drawable.icon_refresh);
                                int left = (int) (tagRect.left + (18) * scale + position);
                                int top = (int) (tagRect.top + (13) * scale);
                                int right = (int) (tagRect.left + (18) * scale + position + 32 * scale);
                                int bottom = (int) (tagRect.top + (13) * scale + 32 * scale);
                                drawable.setBounds(left, top, right, bottom);
                                drawable.draw(canvas);
                                position += 32 * scale;

                                if (splittedRefreshText.length > 1) {
                                    textPaint.getTextBounds(splittedRefreshText[1], 0,
                                            splittedRefreshText[1].length(), tagTextBounds);
                                    canvas.drawText(splittedRefreshText[1], tagRect.left
                                            + (18) * scale + position, tagRect.top + 37 * scale,
                                            textPaint);
                                    position += tagTextBounds.right - tagTextBounds.left;
                                }
                            }
                        }
                        // In the rotated fade-out the icon is drawn last, 8 units right of the
                        // background. Only its height is needed, because nothing here is centred
                        // on the icon.
                        canvas.drawBitmap(tag.iconType == 103 ? locationIcon : normalIcon,
                                tagRect.right + 8 * scale, tagRect.top + (54 - bitmapHeight) * scale, textPaint);

                        tag.rect.right = tagRect.right;
                        tag.rect.bottom = tagRect.bottom;
                    }
                }
            }
        }

        // Posting this view after every frame keeps run and invalidate cycling about every 10 ms,
        // including frames that draw no tags.
        postDelayed(this, 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);

        // With an exact width the view becomes a square of that width and ignores the height spec;
        // any other width mode defers to the superclass. For example, an exact width of 1080
        // measures as 1080 by 1080.
        if (widthMode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(widthVal, widthVal);
        }
    }
}
