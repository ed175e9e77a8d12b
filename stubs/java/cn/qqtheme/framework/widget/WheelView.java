// Stand-in for AndroidPicker (cn.qqtheme.framework, not served by any registry): the wheel of an
// OptionPicker, a NumberPicker that also draws the configured lines around the selected row.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
    private LineConfig lineConfig = new LineConfig();
    private final Paint paint = new Paint();

    public WheelView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setLineConfig(LineConfig config) {
        lineConfig = config == null ? new LineConfig() : config;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!lineConfig.visible) return;
        paint.setColor(lineConfig.color);
        paint.setAlpha(lineConfig.alpha);
        paint.setStrokeWidth(lineConfig.thick);
        // ratio is the share of the width left blank at each end of the lines; 0 draws them full width.
        float inset = getWidth() * lineConfig.ratio;
        float row = getHeight() / 3f;
        canvas.drawLine(inset, row, getWidth() - inset, row, paint);
        canvas.drawLine(inset, 2 * row, getWidth() - inset, 2 * row, paint);
    }

    /** Colour, opacity and length of the lines around the selected row. */
    public static class LineConfig {
        private boolean visible = true;
        private int color = 0xFF83CDE6;
        private int alpha = 220;
        private float ratio = 0.1f;
        private float thick = 1;

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
