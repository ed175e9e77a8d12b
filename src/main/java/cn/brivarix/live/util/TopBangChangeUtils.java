package cn.brivarix.live.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.SpecialUser;
import cn.brivarix.live.manager.ImageLoader;

import java.util.LinkedList;

/**
 * Shows the users who just rose on the room's rankings (IM "topchange" and "hotChange") one
 * after another in the room's ranking banner: each one for SHOW_MILLIS, then the next.
 */
public class TopBangChangeUtils {

    public static final long SHOW_MILLIS = 3000L;
    private static final int MAX_PENDING = 20;

    private final Context context;
    private final View bangView;
    /**
     * No locking: pending and showing are shared with nextTask, which runs on the UI thread
     * through the view. addUser and onPause also touch views, so they must be called there too.
     */
    private final LinkedList<SpecialUser> pending = new LinkedList<SpecialUser>();
    private boolean showing;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            showing = false;
            showNext();
        }
    };

    public TopBangChangeUtils(Context context, View bangView) {
        this.context = context;
        this.bangView = bangView;
        if (bangView != null) {
            bangView.setVisibility(View.GONE);
        }
    }

    /** Queues a user; a user already waiting is not queued twice. */
    public void addUser(SpecialUser user) {
        if (user == null || bangView == null) {
            return;
        }
        for (SpecialUser waiting : pending) {
            // A duplicate has the same uid and specialType. Only waiting users are compared, so
            // the user currently on screen can be queued again.
            if (waiting.uid == user.uid && waiting.specialType == user.specialType) {
                return;
            }
        }
        // When 20 users are waiting, the oldest is dropped, so a burst keeps the latest ones.
        if (pending.size() >= MAX_PENDING) {
            pending.removeFirst();
        }
        pending.add(user);
        // Started only when idle; otherwise nextTask picks this user up after the current one's 3
        // s.
        if (!showing) {
            showNext();
        }
    }

    /** Drops the queue and hides the banner, e.g. when the room is left. */
    public void onPause() {
        pending.clear();
        showing = false;
        if (bangView != null) {
            // Removing nextTask stops the chain. Resetting showing makes the next addUser show at
            // once.
            bangView.removeCallbacks(nextTask);
            bangView.setVisibility(View.GONE);
        }
    }

    private void showNext() {
        SpecialUser user = pending.poll();
        // An empty queue hides the banner; showing is already false here, so the next addUser
        // restarts the chain.
        if (user == null) {
            bangView.setVisibility(View.GONE);
            return;
        }
        showing = true;
        bind(user);
        bangView.setVisibility(View.VISIBLE);
        bangView.postDelayed(nextTask, SHOW_MILLIS);
    }

    private void bind(SpecialUser user) {
        View nameView = bangView.findViewById(R.id.tv_nickname);
        if (nameView instanceof TextView) {
            ((TextView) nameView).setText(user.nickname);
        }
        View avatarView = bangView.findViewById(R.id.iv_avatar);
        if (avatarView instanceof ImageView) {
            if (TextUtils.isEmpty(user.head)) {
                ((ImageView) avatarView).setImageResource(R.drawable.brivarix_icon_default_avatar);
            } else {
                ImageLoader.get().loadAvatar((ImageView) avatarView, user.head,
                        R.dimen.brivarix_px_70_w750, R.dimen.brivarix_px_70_w750);
            }
        }
    }
}
