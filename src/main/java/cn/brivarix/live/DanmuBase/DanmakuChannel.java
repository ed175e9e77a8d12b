package cn.brivarix.live.DanmuBase;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.nim.DanmakuEntity;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.widget.NewLevelView;
import cn.brivarix.live.util.AvatarUtils;
import cn.brivarix.live.util.DensityUtil;

import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕通道,最多复用两个弹幕视图
 */
public class DanmakuChannel extends RelativeLayout {

    /**
     * Callback for click events and for pulling the next item once a view finishes scrolling; may
     * be null, and every use checks for that.
     */
    private DanmakuAction danAction;
    List<DanmakuViewHolder> holders = null;
    public DanmakuEntity currentEntity;
    /**
     * Most recently started holder; getRightSpace measures the free space behind it.
     */
    private DanmakuViewHolder lastHolder;

    public DanmakuChannel(Context context) {
        super(context);
        init();
    }

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public DanmakuAction getDanAction() {
        return danAction;
    }

    public void setDanAction(DanmakuAction danAction) {
        this.danAction = danAction;
    }

    /**
     * The inflated layout is neither attached nor kept, so item views are added directly to this
     * channel.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.brivarix_danmu_layout_channel, null);
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(false);
        }
    }

    public void setDanmakuEntity(DanmakuEntity danmakuEntity) {
        this.currentEntity = danmakuEntity;
    }

    /**
     * A null entity is stored as the current one but starts nothing. If obtainHolder returns null
     * (both holders busy, or binding threw), the holder.itemView access below throws.
     */
    public void mStartAnimation(DanmakuEntity danmakuEntity) {
        setDanmakuEntity(danmakuEntity);
        if (this.currentEntity != null) {

            final DanmakuViewHolder holder = obtainHolder(danmakuEntity);
            lastHolder = holder;
            // Measuring here supplies itemWidth, so the scroll ends exactly when the item's right
            // edge leaves the screen.
            holder.itemView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int itemWidth = holder.itemView.getMeasuredWidth();
            holder.itemView.getMeasuredHeight();

            int screenWidth = DensityUtil.width();
            Animation anim = AnimationFactory.createTranslateAnim(getContext(), screenWidth, -itemWidth);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Recycling and polling are posted rather than run inside the end callback, so
                    // clearing the animation and starting the next item happen outside the
                    // animation pass.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            holder.itemView.clearAnimation();
                            recycleHolder(holder);
                            if (danAction != null) {
                                danAction.pollDanmu();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            holder.itemView.startAnimation(anim);
            // The highlight sweeps across the level container, from just left of its start to 40
            // units before its right edge, fading as it goes.
            int highlightWidth = holder.highlightView.getMeasuredWidth();
            int endX = holder.levelContainer.getMeasuredWidth() - DensityUtil.getSize(R.dimen.brivarix_px_40_w750)
                    - highlightWidth;
            int startX = -(highlightWidth + DensityUtil.getSize(R.dimen.brivarix_px_20_w750));
            animateTranslation(holder.highlightView, startX, endX);
        }

    }

    /**
     * Runs once and then repeats 5 more times, so 6 sweeps of 1000 ms each. The evaluator sets the
     * view's position and alpha on every frame, in place of an update listener.
     */
    private void animateTranslation(final View view, final int startX, final int endX) {
        ValueAnimator va = ValueAnimator.ofInt(startX, endX);
        va.setDuration(1000);
        va.setTarget(view);
        va.setRepeatCount(5);
        va.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int value = (int) (startValue + fraction * (endValue - startValue));
                applyAnimFrame(view, value, fraction);
                return value;
            }
        });
        va.start();
    }

    /**
     * Alpha runs from 1 at the start of each sweep to 0 at its end. Calling this with fraction 1
     * leaves the view fully transparent.
     */
    private void applyAnimFrame(View view, int translate, float fraction) {
        view.setTranslationX(translate);
        view.setAlpha(1 - fraction);
    }

    /**
     * Returns null if no holder is free and the list already holds two. Binding errors are
     * swallowed and the holder is still returned.
     */
    private DanmakuViewHolder obtainHolder(DanmakuEntity danmakuEntity) {
        if (holders == null) {
            holders = new ArrayList<>();
        }
        DanmakuViewHolder holder = null;
        try {
            holder = getFreeViewFromList();
            bindEntity(holder, danmakuEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    private DanmakuViewHolder getFreeViewFromList() {
        final int holdersSize = holders.size();
        // 遍历列表中的view看是否有空闲的
        DanmakuViewHolder holder = null;
        // The pool is capped at two holders, so the scan only happens while that cap holds.
        if (holdersSize <= 2) {
            for (int i = 0; i < holdersSize; i++) {
                final boolean isViewFree = isHolderFree(holders.get(i));
                if (isViewFree) {
                    // 使用空闲的view
                    holder = holders.get(i);
                    break;
                }
            }
        }

        // 如果没有空闲的，就创建新的加入到列表中
        if (holder == null && holdersSize < 2) {
            View view = View.inflate(getContext(), R.layout.brivarix_danmu_item_view, null);
            holder = new DanmakuViewHolder(view);
            addView(view);
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holders.add(holder);
        }
        return holder;
    }

    /**
     * A holder is busy exactly while its item view carries an entity tag. bindEntity sets the tag
     * and recycleHolder clears it.
     */
    private boolean isHolderFree(DanmakuViewHolder holder) {
        return holder.itemView.getTag() == null;
    }

    private void bindEntity(DanmakuViewHolder holder, DanmakuEntity danmakuEntity) {
        if (danmakuEntity != null) {
            // Type 1 uses the level layout; any other type uses the plain message layout. Text on
            // the hidden layout is cleared below, so a reused holder never shows the previous
            // item's text.
            if (danmakuEntity.danmaType == 1) {
                holder.messageView.setVisibility(GONE);
                holder.levelContainer.setVisibility(VISIBLE);
            }else{
                holder.messageView.setVisibility(VISIBLE);
                holder.levelContainer.setVisibility(GONE);
            }
            String localAvatar = AvatarUtils.getLocalAvatar();
            boolean local = User.isLocal(danmakuEntity.uid);
            // The locally stored avatar is used only for the current user and only when it is
            // non-empty; otherwise the entity's head URL is used, falling back to the default
            // image when that is empty too.
            boolean isLocalAvatar = local&&!TextUtils.isEmpty(localAvatar);
            String avatarUrl = isLocalAvatar? localAvatar:danmakuEntity.head;
            if (TextUtils.isEmpty(avatarUrl)) {
                holder.avatarView.setImageResource(R.drawable.brivarix_icon_default_avatar);
            } else {
                ImageLoader.get().loadAvatar(holder.avatarView, avatarUrl,
                        R.dimen.brivarix_px_60_w750, R.dimen.brivarix_px_60_w750);
            }

            if (danmakuEntity.danmaType == 1) {
                holder.nameView.setText("");
                holder.messageView.setText("");
                holder.levelNickView.setText(danmakuEntity.nickname);
                holder.levelMessageView.setText(danmakuEntity.message);
            }else{
                holder.nameView.setText(danmakuEntity.nickname);
                holder.messageView.setText(danmakuEntity.message);
                holder.levelNickView.setText("");
                holder.levelMessageView.setText("");
            }


            holder.levelView.setLevel(danmakuEntity.level);

            holder.itemView.setTag(danmakuEntity);
            holder.itemView.setVisibility(VISIBLE);
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Undoes what bindEntity set so the holder reads as free again. The highlight is left
     * transparent (alpha 0) until its next sweep.
     */
    private void recycleHolder(DanmakuViewHolder holder) {
        if (holder != null) {
            holder.nameView.setText("");
            holder.messageView.setText("");
            holder.avatarView.setImageResource(R.drawable.brivarix_icon_default_avatar);
            holder.levelView.setLevel(0);

            holder.itemView.setTag(null);
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            holder.highlightView.clearAnimation();
            applyAnimFrame(holder.highlightView,0,1f);
        }
    }

    /**
     * A channel is busy when both holders are in use, or when the last item has left less than 100
     * px free at the right edge, so a new item never overlaps one that is still entering. With no
     * holders yet, the channel is always free.
     */
    public boolean isRunning() {
        boolean isRun = true;
        if (holders != null) {
            int size = holders.size();

            if (size < 2) {
                isRun = false;
            } else if (size == 2) {
                boolean isFreeHolder = false;
                loop: for (int i = 0; i < size; i++) {
                    if (isHolderFree(holders.get(i))) {
                        isFreeHolder = true;
                        break loop;
                    }
                }
                isRun = !isFreeHolder;
            } else {
                isRun = false;
            }
            // Applies to every pool size: even with a free holder, the channel waits until there
            // is at least 100 px of space.
            isRun = isRun || getRightSpace() < 100;
        } else {
            isRun = false;
        }
        return isRun;
    }

    /**
     * Free space = screen width - current X offset - item width. For example, with a 1080 px
     * screen, offset 700 and width 300, the result is 80, so the channel counts as busy.
     */
    private int getRightSpace() {
        int white = DensityUtil.width();
        if (lastHolder != null && lastHolder.itemView != null && lastHolder.itemView.getAnimation() != null) {
            Transformation transformation = new Transformation();
            Animation animation = lastHolder.itemView.getAnimation();
            // Samples the animation at the current time to read its live translation, because a
            // view animation does not change the view's own position.
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);

            Matrix matrix = transformation.getMatrix();
            float[] mValues = new float[9];
            matrix.getValues(mValues);
            int transX = new Float(mValues[Matrix.MTRANS_X]).intValue();
            white = white - transX - lastHolder.itemView.getMeasuredWidth();
        }
        return white;
    }

    /**
     * Each holder is handled on its own, so a failure on one still lets the rest be recycled.
     */
    public void clearAnims() {
        if (holders != null && holders.size() != 0) {
            final int size = holders.size();
            for (int i = 0; i < size; i++) {
                try {
                    DanmakuViewHolder holder = holders.get(i);
                    holder.itemView.clearAnimation();
                    recycleHolder(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof DanmakuEntity) {
                DanmakuEntity danmakuEntity = (DanmakuEntity) v.getTag();
                if (danAction != null) {
                    danAction.onClick(danmakuEntity);
                }
            }
        }
    };

    class DanmakuViewHolder {
        public CircleImageView avatarView;
        public TextView nameView;
        public NewLevelView levelView;
        public TextView messageView;
        public View itemView;
        public View levelContainer;
        public TextView levelNickView;
        public TextView levelMessageView;
        public ImageView highlightView;

        public DanmakuViewHolder(View itemView) {
            this.itemView = itemView;
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (NewLevelView) itemView.findViewById(R.id.tv_level);
            messageView = (TextView) itemView.findViewById(R.id.tv_msg);
            levelContainer = itemView.findViewById(R.id.rl_danmakulevel);
            levelNickView = (TextView) itemView.findViewById(R.id.tv_level_nick);
            levelMessageView = (TextView) itemView.findViewById(R.id.tv_level_msg);
            highlightView = (ImageView) itemView.findViewById(R.id.iv_highlight);
        }
    }

}
