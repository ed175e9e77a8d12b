/*
 * Title bar wrapping an inflated layout that holds two left icons, a left button, three right
 * icons, two right buttons and a title, with a thin divider below. Callers choose which views
 * show, are enabled or are recoloured by passing integer codes 0 to 8. One shared listener
 * forwards each click to the matching TitleBarClickListener method. Showing or hiding views reruns
 * setTitleView, which derives title visibility from the second and third right icons.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.util.DensityUtil;

public class TitleBar2 extends LinearLayout {
    private ImageView leftIvFirst;
    private ImageView leftIvSecond;
    private Button leftBtn;
    private TextView titleText;
    private ImageView rightIvFirst;
    private ImageView rightIvSecond;
    private Button rightBtnFirst;
    private Button rightBtnSecond;
    private ImageView rightIvThird;
    private Context context;
    private TitleBarClickListener callback;
    private View titleBarView;

    /**
     * Divider height in pixels for 0.5 dp. It is static, so each new bar recomputes it from its
     * own context for all instances.
     */
    public static int dividerHeight;

    /**
     * 按view id分发点击事件
     */
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                int id = v.getId();
                if (id == R.id.left_iv1) {
                    callback.onClickLeftIvFir();
                } else if (id == R.id.left_iv2) {
                    callback.onClickLeftIvSec();
                } else if (id == R.id.left_btn) {
                    callback.onClickLeftBtn();
                } else if (id == R.id.right_iv1) {
                    callback.onClickRightIvfir();
                } else if (id == R.id.right_iv2) {
                    callback.onClickRightIvSec();
                } else if (id == R.id.right_iv3) {
                    callback.onClickRightIvThr();
                } else if (id == R.id.right_btn1) {
                    callback.onClickRightBtnfir();
                } else if (id == R.id.right_btn2) {
                    callback.onClickRightBtnSec();
                } else if (id == R.id.title_tv) {
                    callback.onClickTitle();
                }
            }
        }
    };

    public TitleBar2(Context context) {
        super(context);
        this.context = context;
        // Both constructors build the same view tree, and no attributes are read from attrs.
        initView();
    }

    public TitleBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /** {@inheritDoc} */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 隐藏所有的button和title
     */
    public void hideAllViewExceptTitle() {
        leftIvFirst.setVisibility(GONE);
        leftIvSecond.setVisibility(GONE);
        leftBtn.setVisibility(GONE);

        rightIvFirst.setVisibility(GONE);
        rightIvSecond.setVisibility(GONE);
        rightIvThird.setVisibility(GONE);
        rightBtnFirst.setVisibility(GONE);
        rightBtnSecond.setVisibility(GONE);
    }

    /**
     * 显示title
     */
    public void showTitle() {
        titleText.setVisibility(VISIBLE);
    }

    /**
     * 隐藏title
     */
    public void hideTitle() {
        titleText.setVisibility(GONE);
    }

    private void initView() {
        dividerHeight = DensityUtil.dip2px(context, 0.5f);// 0.5dp
        // Inflated without a parent, so the bar view is returned unattached and added below with
        // explicit params.
        titleBarView =
                LayoutInflater.from(context).inflate(R.layout.brivarix_custom_view_title_bar, null,
                        true);
        setOrientation(VERTICAL);
        leftIvFirst = (ImageView) titleBarView.findViewById(R.id.left_iv1);
        leftIvSecond = (ImageView) titleBarView.findViewById(R.id.left_iv2);
        rightIvFirst = (ImageView) titleBarView.findViewById(R.id.right_iv1);
        rightIvSecond = (ImageView) titleBarView.findViewById(R.id.right_iv2);
        rightIvThird = (ImageView) titleBarView.findViewById(R.id.right_iv3);
        leftBtn = (Button) titleBarView.findViewById(R.id.left_btn);
        rightBtnFirst = (Button) titleBarView.findViewById(R.id.right_btn1);
        rightBtnSecond = (Button) titleBarView.findViewById(R.id.right_btn2);
        titleText = (TextView) titleBarView.findViewById(R.id.title_tv);
        leftIvFirst.setOnClickListener(buttonClickListener);
        leftIvSecond.setOnClickListener(buttonClickListener);
        rightIvFirst.setOnClickListener(buttonClickListener);
        rightIvSecond.setOnClickListener(buttonClickListener);
        rightIvThird.setOnClickListener(buttonClickListener);
        leftBtn.setOnClickListener(buttonClickListener);
        rightBtnFirst.setOnClickListener(buttonClickListener);
        rightBtnSecond.setOnClickListener(buttonClickListener);
        titleText.setOnClickListener(buttonClickListener);
        // Clears any existing children so the bar and the divider end up as the only two.
        removeAllViews();
        setPadding(0, 0, 0, 0);
        // The bar takes the full parent size in both directions, and the divider is stacked after
        // it.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.setMargins(0, 0, 0, 0);
        this.addView(titleBarView, params);

        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.brivarix_black_10));
        // -1 is MATCH_PARENT, so the divider spans the full width.
        this.addView(divider, new ViewGroup.LayoutParams(-1, dividerHeight));
    }

    /**
     * 设置TitleBar点击事件的监听器
     *
     * @param listener
     */
    public void setClickListener(TitleBarClickListener listener) {
        callback = listener;
    }

    /**
     * 展示指定的View
     *
     * @param viewID 传入本类中定义的View
     */
    public void setShowView(Integer... viewID) {
        if (viewID != null) {
            for (int i = 0; i < viewID.length; i++) {
                // Only the first eight codes are read and later ones are dropped; for example,
                // setShowView(0,1,2,3,4,5,6,7,8) never reaches code 8.
                if (i > 7) {
                    break;
                }
                switch (viewID[i]) {
                    case 0:
                        leftIvFirst.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        leftIvSecond.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rightIvFirst.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        rightIvSecond.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        rightIvThird.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        leftBtn.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        rightBtnFirst.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        rightBtnSecond.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        // Making the title visible here does not last, because setTitleView below
                        // decides title visibility.
                        titleText.setVisibility(View.VISIBLE);
                    default:
                        break;
                }
            }
            // Runs after the loop so title visibility reflects the final icon state; for example,
            // showing code 3 hides the title.
            setTitleView();
        }
    }

    public RelativeLayout getContainerView() {
        // The cast requires the root of the inflated layout to be a RelativeLayout; otherwise it
        // throws ClassCastException.
        return (RelativeLayout) titleBarView;
    }

    /**
     * 设置标题栏显示方式：显示标题或者显示Icon
     */
    public void setTitleView() {
        // The title shows only when both the second and third right icons are GONE; INVISIBLE on
        // either one counts as present and hides the title.
        if (rightIvSecond.getVisibility() == View.GONE
                && rightIvThird.getVisibility() == View.GONE) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏指定的View
     *
     * @param viewID 传入本类中定义的View
     */
    public void setHideView(int... viewID) {
        // Uses the same codes and eight-code limit as setShowView.
        if (viewID != null) {
            for (int i = 0; i < viewID.length; i++) {
                if (i > 7) {
                    break;
                }
                switch (viewID[i]) {
                    case 0:
                        leftIvFirst.setVisibility(View.GONE);
                        break;
                    case 1:
                        leftIvSecond.setVisibility(View.GONE);
                        break;
                    case 2:
                        rightIvFirst.setVisibility(View.GONE);
                        break;
                    case 3:
                        rightIvSecond.setVisibility(View.GONE);
                        break;
                    case 4:
                        rightIvThird.setVisibility(View.GONE);
                        break;
                    case 5:
                        leftBtn.setVisibility(View.GONE);
                        break;
                    case 6:
                        rightBtnFirst.setVisibility(View.GONE);
                        break;
                    case 7:
                        rightBtnSecond.setVisibility(View.GONE);
                        break;
                    case 8:
                        titleText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
            // Hiding code 8 is undone here when right icons 2 and 3 are both gone, because the
            // title is then made visible again.
            setTitleView();

        }
    }

    /**
     * 设置指定的View状态
     *
     * @param enabled 布尔值,是否启用
     * @param viewID 传入本类中定义的View
     */
    public void setEnabledView(boolean enabled, int... viewID) {
        // Changes only the enabled state; visibility and the title rule are untouched.
        if (viewID != null) {
            for (int i = 0; i < viewID.length; i++) {
                if (i > 7) {
                    break;
                }
                switch (viewID[i]) {
                    case 0:
                        leftIvFirst.setEnabled(enabled);
                        break;
                    case 1:
                        leftIvSecond.setEnabled(enabled);
                        break;
                    case 2:
                        rightIvFirst.setEnabled(enabled);
                        break;
                    case 3:
                        rightIvSecond.setEnabled(enabled);
                        break;
                    case 4:
                        rightIvThird.setEnabled(enabled);
                        break;
                    case 5:
                        leftBtn.setEnabled(enabled);
                        break;
                    case 6:
                        rightBtnFirst.setEnabled(enabled);
                        break;
                    case 7:
                        rightBtnSecond.setEnabled(enabled);
                        break;
                    case 8:
                        titleText.setEnabled(enabled);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置指定View的文本颜色
     *
     * @param colorResId 颜色资源id
     * @param viewID 传入本类中定义的View
     */
    public void setTextColor(int colorResId, int... viewID) {
        if (viewID != null) {
            // Resolved once before the loop and applied to every matching code.
            int color = this.getResources().getColor(colorResId);
            for (int i = 0; i < viewID.length; i++) {
                if (i > 7) {
                    break;
                }
                // Only codes 5 to 8 carry text; the icon codes 0 to 4 are skipped.
                switch (viewID[i]) {
                    case 5:
                        leftBtn.setTextColor(color);
                        break;
                    case 6:
                        rightBtnFirst.setTextColor(color);
                        break;
                    case 7:
                        rightBtnSecond.setTextColor(color);
                        break;
                    case 8:
                        titleText.setTextColor(color);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置标题栏文本
     *
     * @param text - 标题文本.
     */
    public void setTitleText(String text) {
        // Null and empty text both set the title to an empty string.
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        } else {
            titleText.setText("");
        }
    }

    /**
     * 设置标题栏文本
     *
     * @param resId 字符串资源id
     */
    public void setTitleText(int resId) {
        // The resource id goes straight to the TextView and does not pass through the String
        // overload.
        titleText.setText(resId);
    }

    /**
     * 设置左边按钮文本
     *
     * @param text 按钮文本
     */
    public void setLeftBtnText(String text) {
        if (!TextUtils.isEmpty(text)) {
            leftBtn.setText(text);
        } else {
            leftBtn.setText("");
        }
    }

    /**
     * 设置左边按钮文本
     *
     * @param resId - 字符串资源id.
     */
    public void setLeftBtnText(int resId) {
        // Also set directly from the resource id, unlike the right-button int overloads.
        leftBtn.setText(resId);
    }

    /**
     * 设置左边按钮背景
     *
     * @param resId
     */
    public void setLeftBtnBackGround(int resId) {
        leftBtn.setBackgroundResource(resId);
    }

    /**
     * 设置左边图标1
     *
     * @param id
     */
    public void setLeftIvFirIcon(int id) {
        leftIvFirst.setImageResource(id);
    }

    /**
     * 设置左边图标2
     *
     * @param id
     */
    public void setLeftIvSecIcon(int id) {
        leftIvSecond.setImageResource(id);
    }

    /**
     * 设置右边图标1
     *
     * @param id
     */
    public void setRightIvFirIcon(int id) {
        rightIvFirst.setImageResource(id);
    }

    /**
     * 设置右边图标2
     *
     * @param id
     */
    public void setRightIvSecIcon(int id) {
        rightIvSecond.setImageResource(id);
    }

    /**
     * 设置右边图标3背景
     *
     * @param id
     */
    public void setRightIvThrBackGround(int id) {
        // Sets the background, not the image source, unlike the other icon setters.
        rightIvThird.setBackgroundResource(id);
    }

    /**
     * 设置右边按钮1文本
     *
     * @param text 文本
     */
    public void setRightBtnFirText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightBtnFirst.setText(text);
        } else {
            rightBtnFirst.setText("");
        }
    }

    /**
     * 设置右边按钮1文本
     *
     * @param resId - 字符串资源id
     */
    public void setRightBtnFirText(int resId) {
        // Resolves the string and reuses the String overload, so an empty resource string sets the
        // text to empty.
        setRightBtnFirText(getResources().getString(resId));
    }

    /**
     * 设置右边按钮1背景
     *
     * @param resId - 图片资源id
     */
    public void setRightBtnFirBackGround(int resId) {
        rightBtnFirst.setBackgroundResource(resId);
    }

    /**
     * 设置右边按钮2文本
     *
     * @param text 文本
     */
    public void setRightBtnSecText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightBtnSecond.setText(text);
        } else {
            rightBtnSecond.setText("");
        }
    }

    /**
     * 设置右边按钮2文本
     *
     * @param resId - 字符串资源id
     */
    public void setRightBtnSecText(int resId) {
        // Follows the same path as setRightBtnFirText(int).
        setRightBtnSecText(getResources().getString(resId));
    }

    /**
     * 设置右边按钮2背景
     *
     * @param resId - 图片资源id
     */
    public void setRightBtnSecBackGround(int resId) {
        rightBtnSecond.setBackgroundResource(resId);
    }

    /**
     * 得到标题栏文本
     *
     * @return 标题栏文本
     */
    public String getTitleText() {
        // Returns the current text, which is an empty string after setTitleText was given null or
        // empty input.
        return titleText.getText().toString();
    }

    /**
     * Registered through setClickListener; buttonClickListener calls exactly one of these methods
     * per click, chosen by the clicked view's id.
     */
    public interface TitleBarClickListener {
        /**
         * 点击左边第一个
         */
        void onClickLeftIvFir();

        /**
         * 点击左边第二个
         */
        void onClickLeftIvSec();

        /**
         * 点击右边按钮1
         */
        void onClickRightBtnfir();

        /**
         * 点击右边按钮2
         */
        void onClickRightBtnSec();

        /**
         * 点击右边第一个
         */
        void onClickRightIvfir();

        /**
         * 点击右边第二个
         */
        void onClickRightIvSec();

        /**
         * 点击右边第三个
         */
        void onClickRightIvThr();

        /**
         * 点击左边按钮
         */
        void onClickLeftBtn();

        /**
         * 点击标题
         */
        void onClickTitle();
    }

}
