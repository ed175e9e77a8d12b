/*
 * Draws a level badge: a rounded background that is a solid color up to level 40 and a stretched
 * bitmap above that, a small tier icon at the left, and the level number. Above 40 a dashed white
 * border is added, whose dashes move above 50, and above 60 an overlay bitmap slides across.
 * setLevel loads the bitmaps, sizes the view through its layout params and triggers a first draw.
 * Each onDraw then queues message 100 on a handler that exists only while attached, and that
 * message calls postInvalidate, so the badge keeps redrawing itself.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.brivarix.live.R;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.LiveRoomUtils;

/**
 * description : 显示用户等级<br>
 */
public class NewLevelView extends View {
    private Context context;
    private final String tag = NewLevelView.class.getSimpleName();
    private int drawableWidth = DensityUtil.getSize(R.dimen.brivarix_px_24_w750);
    private int drawableHeight = DensityUtil.getSize(R.dimen.brivarix_px_24_w750);
    private int textColor = 0xff000000;
    private int textSize = DensityUtil.getSize(R.dimen.brivarix_px_22_w750);
    private int minWidth = DensityUtil.getSize(R.dimen.brivarix_px_56_w750);
    private int levelBgRes = -1;
    private int iconPadding = DensityUtil.getSize(R.dimen.brivarix_px_5_w750);
    /**
     * Raw pixels, not scaled through DensityUtil like the other sizes; used only in the width sum
     * in setLevel.
     */
    private int gap = 5;
    private int viewHeight = DensityUtil.getSize(R.dimen.brivarix_px_24_w750);
    private int borderColor = 0xffffffff;
    /**
     * Replaced by updateDashPattern once a border path is built; index 0 is the dash and index 1
     * the gap.
     */
    private float[] dashIntervals = {4, 16};
    private int dashSegments = 20;
    private float dashPeriod;
    private float dashPhase = 0;
    private boolean hasDashBorder = false;
    private boolean hasAnimation = false;
    private boolean hasFlow = false;
    private int flowOffset = 0;
    private int cornerRadius;

    private long lastDrawTime = -1;
    /**
     * True when this draw may advance the dash and flow animations; see onDraw.
     */
    private boolean frameTick = false;

    private Paint textPaint, borderPaint, backgroundPaint;

    /**
     * Source and destination rectangles of the flow bitmap, computed by prepareFlowBitmap only
     * while both are null.
     */
    Rect srcRect, dstRect;
    int scaledFlowWidth;
    MessageHandler handler;
    int dashFrame = 0, dashFrameCount = 3;
    private int level;
    private int textWidth, textX;
    private int viewWidth;
    private final int maxLevel = 100;
    private Path levelPath;
    private RectF levelRect;
    private Bitmap levelBgBitmap, smallLevelBitmap, flowBitmap;

    public NewLevelView(Context context) {
        this(context, null);
    }

    public NewLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        cornerRadius = DensityUtil.getSize(R.dimen.brivarix_px_4_w750);
        readAttributes(attrs);
        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.brivarix_Level);
        drawableWidth = a.getDimensionPixelSize(R.styleable.brivarix_Level_levelDrawableWidth, DensityUtil.getSize(R.dimen.brivarix_px_24_w750));
        drawableHeight = a.getDimensionPixelSize(R.styleable.brivarix_Level_levelDrawableHeight, DensityUtil.getSize(R.dimen.brivarix_px_24_w750));

        // getResourceId returns -1 unless the attribute is a resource reference, so only values
        // given as a dimen or color resource override the defaults. Each id is then resolved
        // through DensityUtil.getSize or getColor.
        int h = a.getResourceId(R.styleable.brivarix_Level_android_layout_height, -1);
        int color = a.getResourceId(R.styleable.brivarix_Level_android_textColor, -1);
        int size = a.getResourceId(R.styleable.brivarix_Level_android_textSize, -1);
        int minW = a.getResourceId(R.styleable.brivarix_Level_android_minWidth, -1);

        if (h != -1) {
            viewHeight = DensityUtil.getSize(h);
        }
        if (color != -1) {
            textColor = context.getResources().getColor(color);
        }
        if (size != -1) {
            textSize = DensityUtil.getSize(size);
        }
        if (minW != -1) {
            minWidth = DensityUtil.getSize(minW);
        }
        a.recycle();
    }


    private void initPaints() {
        textPaint = new Paint();
        borderPaint = new Paint();

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(DensityUtil.dip2px(null, 2));
    }

    private void updateDashPattern(float pathLength) {
        // For an empty path, the pattern from the last call, or the initial {4, 16}, stays in
        // effect.
        if (pathLength <= 0) {
            return;
        }
        // Each dash is a quarter of one period and each gap three quarters. E.g. a 400 px border
        // gives dash 5, gap 15 and period 20, which is 20 pairs around the path.
        float dashLength = pathLength / (dashSegments * 4);
        dashIntervals[0] = dashLength;
        dashIntervals[1] = dashLength * 3;
        dashPeriod = dashIntervals[0] + dashIntervals[1];
    }

    private void buildBorderPath() {
        levelPath = new Path();
        int w = viewWidth;
        int h = viewHeight;
        levelRect = new RectF();
        levelRect.left = 0;
        levelRect.top = 0;
        levelRect.right = w;
        levelRect.bottom = h;
        // The path covers the whole badge with the same corner radius as the background, and its
        // measured length sets the dash sizes.
        levelPath.addRoundRect(levelRect, cornerRadius, cornerRadius, Path.Direction.CCW);
        PathMeasure m = new PathMeasure(levelPath, false);
        updateDashPattern(m.getLength());
    }

    private void resetState() {
        cancelInvalidate();
        lastDrawTime = -1;
        levelBgBitmap = smallLevelBitmap = flowBitmap = null;
        hasDashBorder = hasAnimation = hasFlow = false;
    }

    public void setLevel(int level) {
        synchronized (this) {
            resetState();
            // The field keeps the value as given, so a level of 0 or below draws no number, even
            // though the width below is computed for "1".
            this.level = level;
            levelBgRes = getLevelBgRes(level);
            int smallLevelRes = getSmallLevelRes(level);
            int flowRes = getFlowRes(level);
            levelBgBitmap = smallLevelBitmap = flowBitmap = null;
            if (levelBgRes != -1) {
                levelBgBitmap = BitmapFactory.decodeResource(getResources(), levelBgRes);
            } else {
                backgroundPaint = new Paint();
                backgroundPaint.setStyle(Paint.Style.FILL);
                backgroundPaint.setColor(LiveRoomUtils.getLevelViewBgColor(level));
            }
            if (smallLevelRes != -1) {
                smallLevelBitmap = BitmapFactory.decodeResource(getResources(), smallLevelRes);
            }
            if (flowRes != -1) {
                flowBitmap = BitmapFactory.decodeResource(getResources(), flowRes);
            }
            // Clamping happens after the resource lookups, so those see the original value; only
            // the thresholds and the measured text use the clamped one.
            if (level <= 0) {
                level = 1;
            }
            if (level > 40) {
                hasDashBorder = true;
            }
            if (level > 50) {
                hasAnimation = true;
            }
            if (level > 60) {
                hasFlow = true;
            }
            String levelStr = String.valueOf(level);
            textWidth = (int) textPaint.measureText(levelStr);
            // Example with drawableWidth 24, iconPadding 5, gap 5 and text 14 px wide: width =
            // 14+24+10+5+3 = 56 and textX = 5+24+3 = 32. If minWidth were 70, textGap =
            // (70-32-5-14)/2 = 9, so the text moves to 41 and the width becomes 70. That centers
            // the number between the icon and the right padding.
            int width = textWidth + drawableWidth + iconPadding * 2 + gap + 3;
            textX = iconPadding + drawableWidth + 3;
            if (width < minWidth) {
                int textGap = minWidth - textX - iconPadding - textWidth;
                textGap = textGap / 2;
                textX = textGap + textX;
                width = minWidth;
            }
            setViewWidth(width);
            // The border path depends on viewWidth, so it is built after the width is fixed.
            if (hasDashBorder) {
                buildBorderPath();
            }
            postInvalidateDelayed(100);
        }
    }

    private void setViewWidth(int width) {
        if (width != viewWidth) {
            viewWidth = width;
            ViewGroup.LayoutParams lp = getLayoutParams();
            // A view made in code has no layout params until it is added to a parent.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(viewWidth, viewHeight);
                setLayoutParams(lp);
            }
            // onMeasure just defers to the superclass, so these layout params decide the badge's
            // size.
            lp.width = viewWidth;
            lp.height = viewHeight;
            requestLayout();
        }
    }

    private int getLevelBgRes(int level) {
        // The ranges 41-50, 51-60, 61-70 and above 70 each get their own background bitmap; -1
        // means the solid color from LiveRoomUtils is used.
        if (level <= 40) {
            return -1;
        } else if (level <= 50) {
            return R.drawable.brivarix_bg_level_60;
        } else if (level <= 60) {
            return R.drawable.brivarix_bg_level_80;
        } else if (level <= 70) {
            return R.drawable.brivarix_bg_level_100;
        } else {
            return R.drawable.brivarix_bg_level_120;
        }
    }

    private int getSmallLevelRes(int level) {
        // Bands of ten: 1-10 give the first icon, 11-20 the second, 21-30 the third, and anything
        // higher the fourth. Level 0 gives (0-1)/10 = 0 under Java's truncating division, and
        // negative levels also reach t <= 0, so both get the first icon.
        int t = (level - 1) / 10;
        if (t <= 0) {
            return R.drawable.brivarix_icon_small_level_1;
        } else if (t == 1) {
            return R.drawable.brivarix_icon_small_level_2;
        } else if (t == 2) {
            return R.drawable.brivarix_icon_small_level_3;
        } else {
            return R.drawable.brivarix_icon_small_level_4;
        }
    }

    private int getFlowRes(int level) {
        int flowRes = -1;
        // Matches hasFlow, which is set only above 60; -1 means no overlay.
        if (level > 70) {
            flowRes = R.drawable.brivarix_level_flow_glod;
        } else if (level > 60) {
            flowRes = R.drawable.brivarix_level_flow_white;
        }
        return flowRes;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A tick happens on the first draw and then at most once per 50 ms. lastDrawTime moves
        // only on ticks, so extra invalidations in between redraw the same animation frame.
        if(lastDrawTime > 0 && System.currentTimeMillis() - lastDrawTime < 50){
            frameTick = false;
        }else{
            frameTick = true;
            lastDrawTime = System.currentTimeMillis();
        }
        drawBackground(canvas);
        drawLevelText(canvas);
        drawSmallIcon(canvas);
        if (hasDashBorder) {
            drawDashBorder(canvas);
        }
        if (hasFlow) {
            drawFlow(canvas);
        }
        // Badges with dash animation or an overlay redraw every 150 ms, all others every 250 ms.
        if(!hasAnimation && !hasFlow) {
            scheduleInvalidate(250);
        }else{
            scheduleInvalidate(150);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any message left from an earlier attachment before a new handler replaces the old
        // one; the no-argument Handler binds to the looper of the attaching thread.
        cancelInvalidate();
        handler = new MessageHandler();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelInvalidate();
        // With the handler gone, scheduleInvalidate does nothing, which ends the redraw loop until
        // the view is attached again.
        handler = null;
        super.onDetachedFromWindow();
    }

    private void drawLevelText(Canvas canvas) {
        if (level > 0) {
            String levelStr = "" + level;
            int x = textX;
            Rect bounds = new Rect();
            textPaint.getTextBounds(levelStr, 0, levelStr.length(), bounds);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Baseline that centers the font's top-to-bottom box vertically. E.g. height 30, top
            // -20 and bottom 6 give (30-6-20)/2 - (-20) = 22, so the box spans 2 to 28.
            int y = (int) ((getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
            canvas.drawText(levelStr, x, y, textPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        // A solid background is drawn only when setLevel has created backgroundPaint, which
        // happens for a level whose background resource is -1.
        if (levelBgBitmap == null) {
            if (backgroundPaint != null) {
                RectF levelRect = new RectF();
                levelRect.left = 0;
                levelRect.top = 0;
                levelRect.right = viewWidth;
                levelRect.bottom = viewHeight;
                canvas.drawRoundRect(levelRect, cornerRadius, cornerRadius, backgroundPaint);
            }
        } else {
            int width = levelBgBitmap.getWidth();
            int height = levelBgBitmap.getHeight();
            Rect srcRect = new Rect(0, 0, width, height);
            Rect dstRect = new Rect(0, 0, viewWidth, viewHeight);
            Paint paint = new Paint();
            canvas.drawBitmap(levelBgBitmap, srcRect, dstRect, paint);
        }
    }

    private void drawSmallIcon(Canvas canvas) {
        if (smallLevelBitmap != null) {
            int width = smallLevelBitmap.getWidth();
            int height = smallLevelBitmap.getHeight();
            // The icon is scaled to drawableWidth by drawableHeight, centered vertically and inset
            // by iconPadding from the left.
            int top = (viewHeight - drawableHeight) / 2;
            Rect srcRect = new Rect(0, 0, width, height);
            Rect dstRect = new Rect(iconPadding, top, iconPadding + drawableWidth, top + drawableHeight);
            Paint paint = new Paint();
            canvas.drawBitmap(smallLevelBitmap, srcRect, dstRect, paint);
        }
    }

    private void drawDashBorder(Canvas canvas) {
        if(hasAnimation && frameTick) {
            dashFrame++;
            if(dashFrame >= dashFrameCount){
                dashFrame = 0;
            }
        }
        // With period 20 the phase steps through 0, 6.67 and 13.33, shifting the dashes a third of
        // a period per tick; without animation the frame stays where it is.
        dashPhase = (dashPeriod * dashFrame)/dashFrameCount;
        DashPathEffect dashPathEffect = new DashPathEffect(dashIntervals, dashPhase);
        borderPaint.setPathEffect(dashPathEffect);
        canvas.drawPath(levelPath, borderPaint);
    }

    private void prepareFlowBitmap() {
        int width = flowBitmap.getWidth();
        int height = flowBitmap.getHeight();
        // Keeps the bitmap's aspect ratio at the badge height, e.g. a 40x20 bitmap in a 24 px tall
        // badge becomes 48 px wide.
        scaledFlowWidth = viewHeight * width / height;
        srcRect = new Rect(0, 0, width, height);
        dstRect = new Rect(0, 0, scaledFlowWidth, viewHeight);
    }

    private void drawFlow(Canvas canvas) {
        if (flowBitmap != null) {
            if (srcRect == null || dstRect == null) {
                prepareFlowBitmap();
            }
            canvas.save();
            canvas.translate(flowOffset, 0);
            Paint paint = new Paint();
            canvas.drawBitmap(flowBitmap, srcRect, dstRect, paint);
            canvas.restore();
            // Moves 10 px right per tick. Once the overlay's left edge reaches the right side, it
            // restarts fully hidden at -scaledFlowWidth and slides in from the left again.
            flowOffset = frameTick ? flowOffset + 10 : flowOffset;
            flowOffset = flowOffset >= viewWidth ? -scaledFlowWidth : flowOffset;
        }
    }

    public int getLevelWidth() {
        return viewWidth;
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                postInvalidate();
            }
            super.handleMessage(msg);
        }
    }

    private void scheduleInvalidate(long delay){
        if(handler != null){
            // Removing first keeps at most one redraw pending, so repeated draws do not pile up
            // messages.
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, delay);
        }
    }

    private void cancelInvalidate(){
        if(handler != null){
            handler.removeMessages(100);
        }
    }

}
