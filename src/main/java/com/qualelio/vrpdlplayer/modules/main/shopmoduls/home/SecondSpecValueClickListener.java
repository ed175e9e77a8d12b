package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** A value of the second spec: becomes the chosen one (highlighted) and the variant price is asked. */
public class SecondSpecValueClickListener implements View.OnClickListener {
    private final GoodsInfoActivity activity;
    private final TextView textView;
    private final TextView priceView;
    private final ImageView imageView;

    public SecondSpecValueClickListener(GoodsInfoActivity activity, TextView textView, TextView priceView, ImageView imageView) {
        this.activity = activity;
        this.textView = textView;
        this.priceView = priceView;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // Same highlight helper as the first spec but its own chosen view, so the two rows are
        // marked independently.
        activity.secondSpecView = SpecValueClickListener.mark(activity.secondSpecView, textView);
        activity.secondSpecValue = textView.getText().toString();
        // The value is stored first, so the price request can read the new choice.
        activity.requestDiffPrice(priceView, imageView);
    }
}
