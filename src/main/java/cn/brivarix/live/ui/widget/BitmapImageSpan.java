/*
 * Inline image span that centres its drawable vertically on the text line. getSize reshapes the
 * line's font metrics around the drawable's height and reports its width, and draw shifts the
 * canvas to the middle of the line box. Both swallow any exception, so a failure leaves getSize
 * returning 20 and draw drawing nothing.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片Span<br>
 * 解决了图片居中的问题
 */
public class BitmapImageSpan extends ImageSpan {

    public BitmapImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public BitmapImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                             Paint.FontMetricsInt fm) {
        // Width reported when reading the drawable or its bounds throws.
        int retA = 20;
        try {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // Makes the line as tall as the drawable and splits it evenly about the centre;
                // for example, a drawable of 60 and a font of 40 give top 20 and bottom 40, so
                // ascent is -40 and descent is 20.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;
                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            retA = rect.right;
        } catch (Exception e) {
        }
        return retA;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            canvas.save();
            // Offset from the line top that centres the drawable; for example, top 0, bottom 60
            // and a drawable bottom of 40 give 10.
            canvas.translate(x, (bottom - top - b.getBounds().bottom)/2 + top);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
        }
    }
}
