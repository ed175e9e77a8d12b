package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;

/** A value of the first spec: becomes the chosen one (highlighted) and the variant price is asked. */
public class SpecValueClickListener implements View.OnClickListener {
    private final GoodsInfoActivity activity;
    private final TextView textView;
    private final TextView priceView;
    private final ImageView imageView;

    public SpecValueClickListener(GoodsInfoActivity activity, TextView textView, TextView priceView, ImageView imageView) {
        this.activity = activity;
        this.textView = textView;
        this.priceView = priceView;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // The old choice is unmarked and this one marked; the returned view becomes the next old
        // choice.
        activity.firstSpecView = mark(activity.firstSpecView, textView);
        activity.firstSpecValue = textView.getText().toString();
        // The value is stored first, so the price request can read the new choice.
        activity.requestDiffPrice(priceView, imageView);
    }

    /** Puts the plain look back on the old choice and the chosen look on the new one. */
    static TextView mark(TextView old, TextView chosen) {
        // old is null on the first pick in a row; chosen must not be null. Picking the same view
        // again leaves it marked, since chosen is styled last.
        if (old != null) {
            old.setBackgroundResource(R.drawable.tag_left);
            old.setTextColor(Color.GRAY);
        }
        chosen.setBackgroundResource(R.drawable.bg_main);
        chosen.setTextColor(Color.WHITE);
        return chosen;
    }
}
