package cn.brivarix.live.activity.base;

import android.content.Intent;

import cn.brivarix.live.api.OnShareListener;
import cn.brivarix.live.bean.ShareInfo;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.util.LiveShare;
import cn.brivarix.live.util.network.HttpHandler;

/**
 * Screen that can share. The content is handed to the host app's share hook (registered through
 * LiveShare.setOnShareListener); share(type, from, uid) first asks the server for the content.
 * setShareFrom records where the share started (e.g. "liveroom", "post"). Activity results are
 * passed on to the hook, since the share SDKs report back through them.
 */
public abstract class AbsShareActivity extends SuperActivity {

    private String shareFrom;

    public void setShareFrom(String from) {
        this.shareFrom = from;
    }

    public String getShareFrom() {
        return shareFrom;
    }

    /**
     * Fetches the share content of the given kind (from) for user uid, then shares it to platform
     * type. Nothing is shared when the server gives no content.
     */
    public void share(final int type, int from, final long uid) {
        NetWorkWarpper.getShareInfo(type, from, uid, new HttpHandler<ShareInfo>() {
            @Override
            public void onSuccess(ServerTip tip, ShareInfo info) {
                // A null reply, or one that arrives after the screen closed, shares nothing.
                if (info != null && !isFinishing()) {
                    share(type, info, uid);
                }
            }
        });
    }

    /**
     * Hands the content to the host's share hook for platform type; without a hook nothing happens.
     */
    public void share(int type, ShareInfo info, long uid) {
        OnShareListener listener = LiveShare.getOnShareListener();
        // Without a registered hook or content, nothing is shared and nothing is reported.
        if (listener != null && info != null) {
            listener.share(this, type, info);
        }
    }

    /**
     * Shares a screenshot: url is the uploaded image, imagePath the local file. When the upload
     * failed (netError) only the local image is shared.
     */
    public void shareScreenShot(boolean netError, int type, String url, String imagePath, long uid) {
        ShareInfo info = new ShareInfo();
        // The local file is always passed. Cover and url are set only when the upload worked.
        info.gifPath = imagePath;
        if (!netError) {
            info.cover = url;
            info.url = url;
        }
        share(type, info, uid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on, not only share ones, so the hook has to pick out its own by
        // requestCode.
        super.onActivityResult(requestCode, resultCode, data);
        OnShareListener listener = LiveShare.getOnShareListener();
        if (listener != null) {
            listener.onShareResult(this, requestCode, resultCode, data);
        }
    }
}
