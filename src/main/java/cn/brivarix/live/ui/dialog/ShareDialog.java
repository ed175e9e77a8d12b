package cn.brivarix.live.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.brivarix.live.util.ToastUtils;

/**
 * Share target picker. The index given to the listener is the target: 0 QQ, 1 WeChat, 2 Weibo,
 * 3 QQ zone, 4 WeChat moments, 5 link (the order ShareReporter counts). Picking the link also
 * copies the link set by setCopyLink, when there is one.
 */
public class ShareDialog extends ConnectMicOptionDialog {

    /**
     * Must equal the index of "复制链接" in TARGETS.
     */
    public static final int TARGET_LINK = 5;
    private static final String[] TARGETS = {"QQ", "微信", "微博", "QQ空间", "朋友圈", "复制链接"};

    private String copyLink;
    private OnShareListener2 onShareListener;

    public ShareDialog(Context context) {
        super(context);
        setItems(TARGETS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The copy happens before the listener is called. The listener still gets
                // TARGET_LINK when no link is set and nothing was copied.
                if (which == TARGET_LINK && !TextUtils.isEmpty(copyLink)) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("link", copyLink));
                    ToastUtils.showShort(getContext(), "链接已复制");
                }
                if (onShareListener != null) {
                    onShareListener.onShare(which);
                }
            }
        });
    }

    public void setCopyLink(String link) {
        this.copyLink = link;
    }

    public void setOnShareListener(OnShareListener2 listener) {
        this.onShareListener = listener;
    }

    public interface OnShareListener2 {
        void onShare(int type);
    }
}
