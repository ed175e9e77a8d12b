package com.qualelio.vrpdlplayer.utils;

import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Fresco hierarchies for round avatars.
 */
public class DraweeHierarchies {

    /** A circle image with the placeholder shown while loading and on failure. */
    public static GenericDraweeHierarchy createCircleImage(Resources res, int placeholderRes) {
        // The placeholder is also the failure image, so a failed load looks the same as one still
        // loading.
        return new GenericDraweeHierarchyBuilder(res)
                .setPlaceholderImage(placeholderRes)
                .setFailureImage(placeholderRes)
                .setRoundingParams(RoundingParams.asCircle())
                .build();
    }

    /** As createCircleImage, with a border of colour resource borderColorRes and width borderWidth px. */
    public static GenericDraweeHierarchy createCircleImageWithBorder(Resources res, int placeholderRes,
                                                                     int borderColorRes, float borderWidth) {
        // borderColorRes is a resource id, not a colour value; getColor(int) is deprecated in
        // favour of the theme-aware overload, hence the suppression.
        @SuppressWarnings("deprecation")
        int color = res.getColor(borderColorRes);
        return new GenericDraweeHierarchyBuilder(res)
                .setPlaceholderImage(placeholderRes)
                .setFailureImage(placeholderRes)
                .setRoundingParams(RoundingParams.asCircle().setBorder(color, borderWidth))
                .build();
    }
}
