/*
 * Share and invite screen with a share button, an invite layout and a ranking list. onCreate
 * removes the title bar, inflates the layout and binds the views. It then attaches
 * ShareClickListener and InviteClickListener, each given this activity, and requests the invite
 * ranking, whose reply goes to InviteRankCallback. The rankList and rankItems fields are
 * package-visible, so other classes in this package can reach them.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.HashMap;
import java.util.List;

public class MakeDuolaActivity extends Activity {

    private LinearLayout inviteLayout;

    ListView rankList;

    List<PrefKeys> rankItems;

    private TextView shareBtn;
    private void initView() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("分享赚多拉");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });

        shareBtn = (TextView) findViewById(R.id.shareBtn);
        inviteLayout = (LinearLayout) findViewById(R.id.inviteLayout);
        rankList = (ListView) findViewById(R.id.rankList);
    }

    private void initListener() {
        shareBtn.setOnClickListener(new ShareClickListener(this));
        inviteLayout.setOnClickListener(new InviteClickListener(this));
    }

    /**
     * The uid parameter here is the literal "1" rather than a value read from preferences, unlike
     * the other requests in this package.
     */
    private void requestInviteRank() {
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("_tk","xxx");
        params.put("uid","1");
        params.put("_vs","0");
        params.put("_os","android");
        params.put("appName","SampleClient");
        HttpClient.request(HttpClient.REQUEST_METHOD,"http://api.service.example/home/task/invite_rank",
                params, new InviteRankCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968621);
        initView();
        initListener();
        requestInviteRank();
    }
}
