package cn.brivarix.live.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import cn.brivarix.live.R;
import cn.brivarix.live.main.MainApplication;

/**
 * Looks of users in a live room by their level (tiers of ten levels, as NewLevelView draws
 * them) and by their vip rank.
 */
public class LiveRoomUtils {

    /** Nickname colours of the level tiers 11-20, 21-30, 31-40 and above 40. */
    private static final int[] NICKNAME_COLORS = {
            0xFF5BB7FF, 0xFF4CD964, 0xFFFF9500, 0xFFFF3B30
    };

    /** Level badge background colours of the tiers 1-10, 11-20, 21-30 and 31-40. */
    private static final int[] LEVEL_BG_COLORS = {
            0xFF8FD3FF, 0xFF6CD48A, 0xFFFFB44C, 0xFFFF7A5C
    };

    /** Avatar border colours of the vip ranks 1, 2 and 3 and above. */
    private static final int[] RANK_BORDER_COLORS = {
            0xFFC0C0C0, 0xFFFFD700, 0xFFFF6A3D
    };

    /**
     * Levels 1-10 give tier 0, 11-20 give 1, 21-30 give 2, 31 and above give 3. Levels of 0 or
     * less give 0, because (level - 1) / 10 truncates toward zero and max clamps negatives.
     */
    private static int tier(int level) {
        return Math.max(0, Math.min((level - 1) / 10, 3));
    }

    /** Level badge drawable for a level, or -1 when the level is 0 or less (no badge). */
    public static int getLevelIcon(int level) {
        if (level <= 0) {
            return -1;
        }
        switch (tier(level)) {
            case 0:
                return R.drawable.brivarix_icon_small_level_1;
            case 1:
                return R.drawable.brivarix_icon_small_level_2;
            case 2:
                return R.drawable.brivarix_icon_small_level_3;
            default:
                return R.drawable.brivarix_icon_small_level_4;
        }
    }

    /** Background colour of the level badge for levels drawn without a picture (up to 40). */
    public static int getLevelViewBgColor(int level) {
        // Because tier clamps to 0..3, levels above 40 share the 31-40 colour and levels of 0 or
        // less share the 1-10 colour.
        return LEVEL_BG_COLORS[tier(level)];
    }

    /** Nickname colour in the chat: the plain nickname colour up to level 10, then by tier. */
    public static int setNickNameColor(int level) {
        if (level <= 10) {
            return ContextCompat.getColor(MainApplication.get(), R.color.brivarix_nickname_0);
        }
        // Level 11 maps to index 0, 25 to 1 and 45 to 3. Every higher level is clamped to the last
        // colour.
        return NICKNAME_COLORS[Math.min((level - 11) / 10, NICKNAME_COLORS.length - 1)];
    }

    /** Crown drawable over the avatar of a vip, or 0 (no picture) for rank 0. */
    public static int setRankCrown(int rank) {
        if (rank <= 0) {
            return 0;
        }
        // Ranks above 3 reuse the third crown. The crown count is tied to the border colour table,
        // so a new colour also needs a drawable with the next number. The name is resolved at run
        // time, so a missing drawable gives 0.
        return ResUtils.getDrawableId("brivarix_icon_crown_" + Math.min(rank, RANK_BORDER_COLORS.length));
    }

    /** Avatar border colour of a vip; transparent for rank 0. */
    public static int setRankCrownBorderColor(Context context, int rank) {
        if (rank <= 0) {
            return Color.TRANSPARENT;
        }
        // Rank 1 maps to index 0. Rank 3 and above map to index 2.
        return RANK_BORDER_COLORS[Math.min(rank, RANK_BORDER_COLORS.length) - 1];
    }
}
