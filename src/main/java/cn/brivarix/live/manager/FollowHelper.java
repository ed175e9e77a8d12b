package cn.brivarix.live.manager;

import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.util.ResUtils;

/**
 * Follow button look: the text comes from brivarix_follow_tips (0 not followed, 1 followed), and a
 * followed state uses the normal text colour, an open one the highlight colour.
 */
public class FollowHelper {

    public static void updateFollowText(TextView followView, boolean followed) {
        if (followView == null) {
            return;
        }
        String[] tips = ResUtils.getStringArrayRes(R.array.brivarix_follow_tips);
        followView.setText(tips[followed ? 1 : 0]);
        followView.setTextColor(ResUtils.getColorRes(followed ? R.color.brivarix_text_normal_color
                : R.color.brivarix_text_selected_color));
    }
}
