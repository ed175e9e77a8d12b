/*
 * Adapter that turns live-room chat messages into styled text rows and keeps at most 100 of them,
 * dropping the oldest as new ones arrive. getView inflates one row layout, caches a
 * MessageViewHolder in the row's tag and binds it unless the parent LiveMsgView is measuring. The
 * holder picks a binder by view type: type 0 goes to bindMessage, which builds coloured spans for
 * message types 0, 1 and 2; any other type goes to bindMagic, which shows a level badge, a
 * coloured name and a magic image. The colours and pixel sizes are static fields filled by the
 * constructor, so every holder reads the values from the most recently built adapter, and they
 * must be set before the first holder is made.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseListAdapter;
import cn.brivarix.live.bean.BaseMessage;
import cn.brivarix.live.bean.MagicTextMessage;
import cn.brivarix.live.bean.Message;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.widget.BitmapImageSpan;
import cn.brivarix.live.ui.widget.ClickableUrlSpan;
import cn.brivarix.live.ui.widget.LiveMsgView;
import cn.brivarix.live.ui.widget.NewLevelView;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.DividerUtils;
import cn.brivarix.live.util.LiveRoomUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.img.BitmapUtil;

public class MessageAdapter2 extends BaseListAdapter<BaseMessage> {

    /**
     * Shared by all instances; each constructor overwrites these from its own Context's resources.
     */
    public static int nicknameColor;
    public static int greenColor;
    public static int redColor;
    public static int blackColor;
    public static int blueColor;
    public static int dimenPx5;
    public static int dimenPx1;
    public static int dimenPx2;
    public static int dimenPx3;

    private static final String TAG = MessageAdapter2.class.getSimpleName();

    /**
     * Only resolves resources into the static fields; holders created later read blackColor and
     * dimenPx2 for the text shadow.
     */
    public MessageAdapter2(Context context) {
        super(context);

        nicknameColor = context.getResources().getColor(R.color.brivarix_nickname_0);
        greenColor = context.getResources().getColor(R.color.brivarix_90d50a);
        blackColor = context.getResources().getColor(R.color.brivarix_black_70);
        redColor = context.getResources().getColor(R.color.brivarix_nim_system_message_red);
        blueColor = context.getResources().getColor(R.color.brivarix_nim_system_message_blue);

        dimenPx5 = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_5_w750);
        dimenPx1 = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_1_w750);
        dimenPx2 = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_2_w750);
        dimenPx3 = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_3_w750);
    }

    /**
     * Caps the list at 100 by removing index 0 before appending, so the 101st message evicts the
     * oldest. Like the base, it does not notify observers, so callers must call
     * notifyDataSetChanged.
     */
    @Override
    public void addData(BaseMessage data) {

        if (items.size() >= 100) {
            items.remove(0);
        }

        super.addData(data);
    }

    /**
     * The view type is read from the message itself; 0 selects bindMessage in setIndex and
     * anything else selects bindMagic.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        // A recycled row keeps its holder in the view tag, so the views are looked up only once
        // per inflated row.
        MessageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.brivarix_item_live_chat_message, null);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // The parent must be a LiveMsgView or this cast throws. While it measures, the row is
        // returned unbound, so it keeps whatever a recycled view last showed. The log records how
        // long binding took in milliseconds.
        if (!((LiveMsgView) parent).measuring) {
            long time = System.currentTimeMillis();
            holder.setIndex(position, type);
            Logger.i(TAG, "Time: " +(System.currentTimeMillis()-time));
        }

        return convertView;
    }

    /**
     * Holds the message text, level badge and magic image of one row; the same holder is rebound
     * as rows are recycled, so each bind must reset any state a previous message set.
     */
    private class MessageViewHolder {

        private View rootView;

        private TextView messageView;
        private NewLevelView levelView;
        private ImageView magicView;
        public MessageViewHolder(final View root) {
            this.rootView = root;
            messageView = (TextView) root.findViewById(R.id.tv_msg);
            levelView = (NewLevelView) root.findViewById(R.id.tv_level);
            magicView = (ImageView) root.findViewById(R.id.iv_magic);

            // Shadow offset dimenPx2 downward in blackColor, using the statics the constructor
            // filled.
            messageView.setShadowLayer(1, 0, dimenPx2, blackColor);
        }

        public void setIndex(int position, int type) {
            BaseMessage message = items.get(position);

            Logger.i(TAG, "Message: " + message.content);
            // Type 0 must be a Message and any other type a MagicTextMessage, or the cast throws.
            // The magic image is hidden here because bindMessage never touches it.
            if (type == 0) {
                if (magicView != null) {
                    magicView.setVisibility(View.GONE);
                }

                bindMessage((Message) message);
            } else {
                bindMagic((MagicTextMessage) message);
            }
        }

        private void bindMessage(Message message) {
            if (null != message) {
                // Clears any link handling left over from a recycled row; it is set again below
                // only when the text contains URLs.
                messageView.setMovementMethod(null);
                if (message.messageType == 0) {

                    levelView.setVisibility(View.GONE);
                    // The span offsets below rely on name and content being non-empty; a message
                    // failing any check leaves the text unchanged.
                    if (!TextUtils.isEmpty(message.toString()) && !TextUtils.isEmpty(message.content) && !TextUtils.isEmpty(message.name)) {
                        Spanned temp = Html.fromHtml(message.toString());
                        SpannableString sp = new SpannableString(temp);
                        // Everything after the name and one separator character is coloured blue,
                        // up to the end of the HTML-parsed text. With name "Amy", the span starts
                        // at 4.
                        sp.setSpan(new ForegroundColorSpan(blueColor), message.name.length()+1, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        URLSpan[] urls = sp.getSpans(0, temp.length(), URLSpan.class);
                        for (URLSpan urlSpan : urls) {
                            // Each URL span parsed from the HTML gets a ClickableUrlSpan over the
                            // same range and flags; auth_clickable 0 passes true.
                            addClickable(sp, urlSpan, message.auth_clickable == 0);
                        }

                        messageView.setText(sp);
                        if (urls != null && urls.length > 0) {
                            messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                } else if (message.messageType == 2) {
                    levelView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(message.toString()) && !TextUtils.isEmpty(message.content) && !TextUtils.isEmpty(message.name)) {
                        // A level of zero or below hides the badge and shows only the text, with
                        // the content range in red.
                        if (message.level <= 0) {
                            levelView.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(message.toString())) {
                                SpannableString saySS = new SpannableString(message.toString());
                                // The content range runs from name length + 1 to name length +
                                // content length + 2. For name "Amy" and content "hi" that is 4 to
                                // 7, so toString must be at least 7 characters long or setSpan
                                // throws.
                                saySS.setSpan(new ForegroundColorSpan(redColor), message.name.length() + 1,
                                        message.name.length() + message.content.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                messageView.setText(saySS);
                            }
                        } else {
                            levelView.setLevel(message.level);
                            int left_padding = DensityUtil.dip2px(null, 3);
                            // The drawable is as wide as the badge plus a padding of dip2px(null,
                            // 3). As an image span at the start of the text, it holds that width
                            // empty so the text begins after the badge.
                            Drawable drawable = DividerUtils.getDrawable(levelView.getLevelWidth() + left_padding, DensityUtil.getSize(R.dimen.brivarix_px_26_w750));
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                            ImageSpan span = new ImageSpan(drawable);
                            SpannableString spanString = new SpannableString("icon");
                            // The four characters "icon" are fully covered by the image span, so
                            // only the drawable shows. setText here replaces the old text, and
                            // append then adds the message after it.
                            spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            //添加图标到TextView中
                            messageView.setText(spanString);

                            SpannableString saySS = new SpannableString(message.toString());
                            saySS.setSpan(new ForegroundColorSpan(redColor), message.name.length() + 1,
                                    message.name.length() + message.content.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The name and its separator are coloured according to the level, and
                            // the content keeps its red span.
                            saySS.setSpan(new ForegroundColorSpan(LiveRoomUtils.setNickNameColor(message.level)), 0, message.name.length() + 1,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            messageView.append(saySS);
                        }
                    }
                } else if (message.messageType == 1) {
                    levelView.setVisibility(View.VISIBLE);
                    if (message.level <= 0) {
                        levelView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(message.toString()) && !TextUtils.isEmpty(message.content) && !TextUtils.isEmpty(message.name)) {
                            SpannableString sDemo = new SpannableString(message.toString());
                            // Without a badge, subtypes 3 and 4 colour the content blue and every
                            // other subtype colours it white.
                            if (message.subType == 3 || message.subType == 4) {
                                sDemo.setSpan(new ForegroundColorSpan(blueColor), message.name.length() + 1,
                                        message.name.length() + message.content.length() + 2,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                sDemo.setSpan(new ForegroundColorSpan(Color.WHITE), message.name.length() + 1,
                                        message.name.length() + message.content.length() + 2,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            messageView.setText(sDemo);
                        }
                    } else if (!TextUtils.isEmpty(message.toString()) && !TextUtils.isEmpty(message.content) && !TextUtils.isEmpty(message.name)) {
                        levelView.setLevel(message.level);
                        int left_padding = DensityUtil.dip2px(null, 3);
                        // Same placeholder as for type 2, but its height comes from the px_10
                        // dimension instead of px_26.
                        Drawable drawable = DividerUtils.getDrawable(levelView.getLevelWidth() + left_padding, DensityUtil.getSize(R.dimen.brivarix_px_10_w750));
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());

                        ImageSpan span = new ImageSpan(drawable);
                        SpannableString spanString = new SpannableString("icon");
                        spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //添加图标到TextView中
                        messageView.setText(spanString);

                        SpannableString sDemo = new SpannableString(message.toString());
                        // With a badge, subtype 2 is red, 3 and 4 are blue, and 1 is white. Any
                        // other subtype leaves the content uncoloured, and only the name gets the
                        // level colour.
                        if (message.subType == 2) {
                            sDemo.setSpan(new ForegroundColorSpan(redColor), message.name.length() + 1,
                                    message.name.length() + message.content.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (message.subType == 3 || message.subType == 4) {
                            sDemo.setSpan(new ForegroundColorSpan(blueColor), message.name.length() + 1,
                                    message.name.length() + message.content.length() + 2,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (message.subType == 1) {
                            sDemo.setSpan(new ForegroundColorSpan(Color.WHITE), message.name.length() + 1,
                                    message.name.length() + message.content.length() + 2,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        sDemo.setSpan(new ForegroundColorSpan(LiveRoomUtils.setNickNameColor(message.level)), 0, message.name.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        messageView.append(sDemo);

                        // Subtype 2 also appends a heart icon, decoded from resources on every
                        // bind.
                        if (message.subType == 2) {
                            Bitmap bitmap_joinroom_heart = BitmapFactory.decodeResource(context.getResources(), R.drawable.brivarix_icon_joinroom_heart);

                            if (bitmap_joinroom_heart != null) {
                                try {
                                    int oldHeight = bitmap_joinroom_heart.getHeight();
                                    int oldWidth = bitmap_joinroom_heart.getWidth();
                                    int newHeight = context.getResources()
                                            .getDimensionPixelSize(R.dimen.brivarix_px_26_w750);
                                    // Keeps the aspect ratio by integer arithmetic. A 40×20 bitmap
                                    // scaled to a height of 13 gets width 40*13/20 = 26.
                                    int newWidth = oldWidth * newHeight / oldHeight;
                                    bitmap_joinroom_heart = BitmapUtil.zoomImage(bitmap_joinroom_heart,
                                            newWidth, newHeight);
                                    BitmapImageSpan heartSpan = new BitmapImageSpan(context, bitmap_joinroom_heart);
                                    SpannableString spanString_joinroom_heart = new SpannableString("icon");
                                    spanString_joinroom_heart.setSpan(heartSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    messageView.append(spanString_joinroom_heart);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Puts a ClickableUrlSpan at the same start, end and flags as the given URL span and
         * passes can_click through. The original URLSpan is not removed.
         */
        private void addClickable(SpannableString sp, URLSpan urlSpan, boolean can_click) {
            int start = sp.getSpanStart(urlSpan);
            int end = sp.getSpanEnd(urlSpan);
            int flags = sp.getSpanFlags(urlSpan);
            sp.setSpan(new ClickableUrlSpan(context, urlSpan.getURL(), can_click), start, end, flags);
        }


        private void bindMagic(MagicTextMessage magicMessage) {
            if (null != magicMessage) {
                // Clamps the level on the message object itself, so the stored value stays 1 on
                // later binds.
                if (magicMessage.level <= 0) {
                    magicMessage.level = 1;
                }

                levelView.setVisibility(View.VISIBLE);
                levelView.setLevel(magicMessage.level);

                // A fixed 75 by 26 dimension placeholder is used, not the measured badge width as
                // in bindMessage.
                Drawable drawable = DividerUtils.getDrawableByDimen(R.dimen.brivarix_px_75_w750, R.dimen.brivarix_px_26_w750);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(drawable);
                SpannableString spanString = new SpannableString("icon");
                spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //添加图标到TextView中
                messageView.setText(spanString);

                // Only the name and a colon are shown as text, both in the level's nickname
                // colour; the content is not added to the text.
                SpannableString saySS = new SpannableString(magicMessage.name + ":");
                saySS.setSpan(new ForegroundColorSpan(LiveRoomUtils.setNickNameColor(magicMessage.level)), 0, magicMessage.name.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                messageView.append(saySS);

                magicView.setVisibility(View.VISIBLE);
                // An empty URL shows a bundled resource as the background. A URL ending in ".gif",
                // checked before trimming, is loaded as a GIF, and any other URL is loaded as a
                // still image, each trimmed first.
                if (TextUtils.isEmpty(magicMessage.magicUrl))
                    magicView.setBackgroundResource(R.drawable.brivarix_text_gif);
                else if (!magicMessage.magicUrl.endsWith(".gif"))
                    ImageLoader.get().loadImage(magicView,magicMessage.magicUrl.trim());
                else
                    ImageLoader.get().loadGifImage(magicView,magicMessage.magicUrl.trim());
            }
        }
    }
}
