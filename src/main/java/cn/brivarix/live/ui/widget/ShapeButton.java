/*
 * Paints a button background as a rounded, stroked GradientDrawable whose fill color follows the
 * button's current drawable state. readShapeAttributes loads the colors, stroke width and corner
 * radii once from XML. updateBackground runs from the constructor, setEnabled, setPressed and
 * setStrokeColor. Each time, it reuses one GradientDrawable, refreshes its fill, radii and stroke,
 * and sets it as the background.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import cn.brivarix.live.R;

public class ShapeButton extends AlphaButton {
    private ColorStateList solidColor;
    private int            strokeColor;

    /**
     * Holds the last resolved fill color. It stays 0 (transparent) when no solidColor attribute
     * was given.
     */
    private int            currentColor;
    /**
     * Created lazily on the first update and then reused, so state changes do not allocate new
     * drawables.
     */
    private Drawable       gradientDrawable;

    private int              strokeWidth;
    private int              topLeftRadius;
    private int              topRightRadius;
    private int              bottomRightRadius;
    private int              bottomLeftRadius;

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readShapeAttributes(attrs);
        updateBackground();
    }

    void readShapeAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.brivarix_ShapeButton);

        solidColor = array.getColorStateList(R.styleable.brivarix_ShapeButton_solidColor);
        strokeColor = array.getColor(R.styleable.brivarix_ShapeButton_strokeColor, 0);

        strokeWidth = array.getDimensionPixelSize(R.styleable.brivarix_ShapeButton_strokeWidth, 0);

        // A single radius attribute sets all four corners and overrides the per-corner attributes.
        // Those are read only when radius is absent, and each defaults to 0, a square corner.
        if (array.hasValue(R.styleable.brivarix_ShapeButton_radius)) {
            topLeftRadius = bottomLeftRadius = topRightRadius = bottomRightRadius
                    = array.getDimensionPixelOffset(R.styleable.brivarix_ShapeButton_radius, 0);
        }else{
            topLeftRadius = array.getDimensionPixelOffset(R.styleable.brivarix_ShapeButton_topLeftRadius, 0);
            topRightRadius = array.getDimensionPixelOffset(R.styleable.brivarix_ShapeButton_topRightRadius, 0);
            bottomRightRadius = array.getDimensionPixelOffset(R.styleable.brivarix_ShapeButton_bottomRightRadius, 0);
            bottomLeftRadius = array.getDimensionPixelOffset(R.styleable.brivarix_ShapeButton_bottomLeftRadius, 0);
        }

        // recycle returns the TypedArray to the framework pool, so it must come after the last
        // read.
        array.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling or disabling changes the drawable state, so the fill color is resolved again
        // for the new state.
        updateBackground();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressing changes the drawable state, so a state-dependent solidColor shows its pressed
        // color.
        updateBackground();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        updateBackground();
    }

    @SuppressWarnings("deprecation")
    private void updateBackground() {
        gradientDrawable = getGradientDrawble();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gradientDrawable);
        } else {
            setBackgroundDrawable(gradientDrawable);
        }
    }

    public Drawable getGradientDrawble() {
        if (solidColor != null) {
            // getColorForState picks the entry matching states such as pressed or disabled. It
            // falls back to 0 when no entry matches.
            currentColor = solidColor.getColorForState(getDrawableState(), 0);
        }

        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
        }

        GradientDrawable gDrawable = (GradientDrawable) gradientDrawable;
        gDrawable.setColor(currentColor);
        // GradientDrawable expects eight values, an x and a y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left. For example, radius=8px fills all eight
        // with 8 and gives circular corners.
        gDrawable.setCornerRadii(new float[] {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        // A stroke width of 0, the default, draws no visible border whatever strokeColor holds.
        gDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }
}
