package cn.brivarix.live.util.anim;

import android.view.View;

import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.service.GiftLocalConfig;

/**
 * One gift animation waiting to be played: the gift message, the kind of animation and the view
 * it plays in (built-in kinds), or the downloaded package that describes it (animConfig).
 */
public class GiftAnimItem {

    /**
     * For built-in kinds localConfig stays null, and for animConfig animView stays null. A player
     * must check type before using either.
     */
    public GiftAnimType type;
    public View animView;
    public NimMsgGift gift;
    public GiftLocalConfig localConfig;

    /** A built-in animation played in animView. */
    public static GiftAnimItem getLocalAnimItem(View animView, GiftAnimType type, NimMsgGift gift) {
        GiftAnimItem item = new GiftAnimItem();
        item.animView = animView;
        item.type = type;
        item.gift = gift;
        return item;
    }

    /** An animation described by the gift's downloaded package. */
    public static GiftAnimItem getConfigAnimItem(GiftLocalConfig config, NimMsgGift gift) {
        GiftAnimItem item = new GiftAnimItem();
        item.type = GiftAnimType.animConfig;
        item.localConfig = config;
        item.gift = gift;
        return item;
    }
}
