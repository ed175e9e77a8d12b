package cn.brivarix.live.activity.base;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;

/**
 * Screen frame shared by the title activities: a title row (back arrow, centred title, right icon
 * that stays hidden until an image or listener is set) above the screen's own content.
 */
final class TitleFrame {

    final LinearLayout root;
    final RelativeLayout bar;
    final TextView titleView;
    final ImageView backView;
    final ImageView rightView;
    final FrameLayout contentView;

    TitleFrame(final Activity activity) {
        // 48dp in pixels, e.g. 144 px at density 3.0. It is used for the bar height and for the
        // square back and right cells.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                activity.getResources().getDisplayMetrics());
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        bar = new RelativeLayout(activity);
        bar.setBackgroundColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        backView = new ImageView(activity);
        backView.setImageResource(R.drawable.back_arrow);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        // The arrow behaves like the system back key, so the activity's own onBackPressed handling
        // applies.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(barHeight, barHeight);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(backView, backParams);

        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centred in the whole bar rather than between the icons. The text stays on one line.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleView, titleParams);

        rightView = new ImageView(activity);
        rightView.setScaleType(ImageView.ScaleType.CENTER);
        // Stays hidden until setRightImageRes or setRightClickListener shows it.
        rightView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(barHeight, barHeight);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(rightView, rightParams);

        contentView = new FrameLayout(activity);
        // Height 0 with weight 1 gives the content all the height left below the bar.
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Building a frame replaces whatever content the activity had. A later setContentView by
        // the activity drops the frame in turn.
        activity.setContentView(root);
    }

    void setContent(View view) {
        // Only one content view at a time: the previous one is removed first.
        contentView.removeAllViews();
        contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setContent(int layoutResId) {
        contentView.removeAllViews();
        // Attached to contentView, so the layout's root gets FrameLayout params from its XML
        // attributes.
        LayoutInflater.from(contentView.getContext()).inflate(layoutResId, contentView, true);
    }

    void setRightImageRes(int resId) {
        rightView.setImageResource(resId);
        rightView.setVisibility(View.VISIBLE);
    }

    void setRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
        rightView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a text button at the right end of the title row, hidden until it gets a text.
     */
    TextView addRightText() {
        TextView textView = new TextView(bar.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                bar.getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        textView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = padding;
        // Each call adds another view to the bar; callers keep the returned one to set its text.
        bar.addView(textView, params);
        return textView;
    }
}
