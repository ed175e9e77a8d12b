/*
 * Draws a pill-shaped task button whose fill and centered label depend on a status code set
 * through setCurStatus. Status -1, the initial value, draws nothing. Statuses 0 and 2 draw a solid
 * pill in the done color with white text, and 3 and 9999 draw a background-colored pill with
 * secondary text. Status 1 draws a bar filled in proportion to progress/total, with normal text.
 * Paints are created lazily on the first draw that needs them and then reused. Colors are resolved
 * once per instance from the application's resources.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.brivarix.live.R;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.DensityUtil;

public class TaskStatusView extends View {
    /**
     * Colors come from the application-wide resources when the field is initialized, independent
     * of the context passed to the constructor.
     */
    private final int bgColor          = MainApplication.get().getResources().getColor(R.color.brivarix_task_bg);
    private final int progressColor    = MainApplication.get().getResources().getColor(R.color.brivarix_task_progress);
    private final int doneColor        = MainApplication.get().getResources().getColor(R.color.brivarix_task_done);
    private final int whiteColor       = MainApplication.get().getResources().getColor(R.color.brivarix_white);
    private final int normalTextColor  = MainApplication.get().getResources().getColor(R.color.brivarix_text_normal_color);
    private final int secondTextColor  = MainApplication.get().getResources().getColor(R.color.brivarix_text_second);
    private       Paint textPaint;
    private       Paint fillPaint;
    private       Paint donePaint;
    private       int status          = -1;
    private       int progress        = 0;
    private       int total           = 0;
    /**
     * Default label size in pixels. It is replaced only when the layout supplies textSize as a
     * resource reference.
     */
    private       int textSize        =  DensityUtil.getSize(R.dimen.brivarix_px_26_w750);
    private       String currentText;
    private       Context context;
    public TaskStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer lets the clipPath call in the progress branch render on hardware
        // canvases that do not support path clipping.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
        readAttributes(attrs);
    }

    public TaskStatusView(Context context) {
        this(context, null);
    }

    public TaskStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.brivarix_task);

        // getResourceId only picks up a value given as a reference such as @dimen/…. A literal
        // like 14sp yields -1 and keeps the default size.
        int tmpTextSize = array.getResourceId(R.styleable.brivarix_task_android_textSize, -1);
        if (tmpTextSize != -1) {
            textSize =  DensityUtil.getSize(tmpTextSize);
        }

        array.recycle();
    }

    /**
     * postInvalidate may be called from any thread; the redraw itself runs on the UI thread.
     */
    public void setCurStatus(int status, int progress, int total) {
        this.status = status;
        this.progress = progress;
        this.total = total;

        currentText = getCurrentText(status);
        postInvalidate();
    }
    /**
     * Codes 0, 1, 2, 3 and 9999 have labels. Any other code returns an empty string, which
     * drawText treats as no label.
     */
    public String getCurrentText(int status) {
        String result = "";
        switch (status) {
            case 0:
                result = "开始任务";
                break;

            case 1:
                result = "进行中";
                break;

            case 2:
                result = "领取";
                break;

            case 3:
                result = "完成";
                break;
            case 9999:
                result = "等待中";
                break;
            default:

                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The check skips all drawing until setCurStatus has been called at least once.
        if (status != -1) {
            drawProgress(canvas);
            drawText(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        if (status == 2 || status == 0) {
            if(donePaint == null) {
                donePaint = new Paint();
                donePaint.setAntiAlias(true);
                donePaint.setStyle(Paint.Style.FILL);
                donePaint.setColor(doneColor);
            }

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > 0 && height > 0) {
                RectF rect = new RectF(0, 0, width, height);
                // A corner radius of half the height gives fully round ends. For example, a 200x60
                // view uses radius 30, producing semicircular caps.
                canvas.drawRoundRect(rect, (float) height / 2, (float)height / 2, donePaint);
            }
        } else if (status == 3 || status == 9999) {
            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setStyle(Paint.Style.FILL);
            }

            // fillPaint is shared with the progress branch, which changes its color, so the color
            // is set again on every draw.
            fillPaint.setColor(bgColor);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width > 0 && height > 0) {
                RectF rect = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rect, (float) height / 2, (float)height / 2, fillPaint);
            }
        } else if (status == 1) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            if (width > 0 && height > 0) {
                if (fillPaint == null) {
                    fillPaint = new Paint();
                    fillPaint.setAntiAlias(true);
                    fillPaint.setStyle(Paint.Style.FILL);
                }

                // Multiplying before dividing keeps integer precision. For example, width 200,
                // progress 3 and total 10 give 600/10 = 60 filled pixels.
                int progressWidth = width*progress/total;

                // When progress is zero, or the filled width truncates to 0, a plain background
                // pill is drawn instead of a two-part bar.
                if (progressWidth == 0 || progress == 0) {
                    fillPaint.setColor(bgColor);
                    RectF rect = new RectF(0, 0, width, height);
                    canvas.drawRoundRect(rect, (float)height / 2, (float)height / 2, fillPaint);
                } else {
                    RectF rect = new RectF(0, 0, width, height);
                    Path currentPath = new Path();
                    currentPath.addRoundRect(rect, (float)height/2, (float)height / 2, Path.Direction.CW);
                    // Clipping to the rounded path lets two plain rectangles form a pill. The
                    // filled part then follows the rounded left end and is cut by the right end
                    // once it reaches it.
                    canvas.clipPath(currentPath);

                    fillPaint.setColor(progressColor);
                    canvas.drawRect(0, 0, progressWidth, height, fillPaint);
                    fillPaint.setColor(bgColor);
                    canvas.drawRect(progressWidth, 0, width, height, fillPaint);
                }
            }
        }
    }

    private void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(currentText)) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            if (width > 0 && height > 0) {
                if(textPaint == null) {
                    textPaint = new Paint();
                    textPaint.setAntiAlias(true);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextSize(textSize);
                }

                // Text color mirrors the fill: secondary text on background pills, normal text on
                // the bar, and white for 0, 2 and any other status.
                if (status == 3 || status == 9999) {
                    textPaint.setColor(secondTextColor);
                } else if (status == 1) {
                    textPaint.setColor(normalTextColor);
                } else {
                    textPaint.setColor(whiteColor);
                }
                Rect bounds = new Rect();
                textPaint.getTextBounds(currentText, 0, currentText.length(), bounds);
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Centers the font's top-to-bottom box vertically. For example, height 60, top -28
                // and bottom 8 give (60-8-28)/2 + 28 = 40, so the box spans 12 to 48 and sits
                // centered.
                int baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2 -
                        fontMetrics.top;
                // Horizontal centering uses the measured glyph bounds of the current label rather
                // than its advance width.
                int x = (width - bounds.width()) / 2;
                canvas.drawText(currentText, x, baseline, textPaint);
            }
        }
    }
}
