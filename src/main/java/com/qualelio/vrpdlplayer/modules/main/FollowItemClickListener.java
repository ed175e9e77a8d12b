package com.qualelio.vrpdlplayer.modules.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.main.bean.FollowUser;

/** A followed user tapped: opens that user's videos. */
class FollowItemClickListener implements AdapterView.OnItemClickListener {
    private final MyFollowActivity owner;

    FollowItemClickListener(MyFollowActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes followUsers directly, so the list shown must be that same list with no
        // header rows.
        FollowUser user = owner.followUsers.get(position);
        // The follow id and nickname go to the next screen as the extras follow_id and nick_name.
        owner.startActivity(new Intent(owner, UserFollowActivity.class)
                .putExtra("follow_id", user.getFollowId())
                .putExtra("nick_name", user.getNickname()));
    }
}
