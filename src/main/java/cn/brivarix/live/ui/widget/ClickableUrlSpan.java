/*
 * Span for links in notification text. It draws links in a fixed blue with no underline and
 * reports a click event for every non-empty URL. For web links it appends a click query parameter
 * chosen by clickFlag before launching the page. A failure in dispatch or launch is caught and
 * printed, so the click then has no effect.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.WebActivity;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.DeepLinkDispatcher;
import cn.brivarix.live.util.AppUtils;

/**
 * Link span for notification text. "brivarix:" links go to the deep-link dispatcher and http or
 * https links open in WebActivity. Any other link does nothing when clicked.
 */
public class ClickableUrlSpan extends ClickableSpan {

    private String url;
    private Context context;
    /**
     * Chooses the appended value: true adds click=0 and false adds click=1.
     */
    private boolean clickFlag;

    public ClickableUrlSpan(Context context, String url, boolean clickFlag) {
        super();
        this.url = url;
        this.context = context;
        this.clickFlag = clickFlag;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // 去掉下划线
        ds.setColor(context.getResources().getColor(R.color.brivarix_color_007AFF));// 链接文字的颜色值

    }

    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(url)) {
            // Reported before the scheme check, so it also fires for links that then do nothing.
            EventReport.onEvent(context, "live_click_systemnotify");

            if (url.startsWith("brivarix:")) {
                try {
                    DeepLinkDispatcher.dispatchEvent(context, Uri.parse(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                try {
                    String finalUrl = appendClickParam(url);// 拼接click参数
                    AppUtils.launchApp(context, WebActivity.getStartIntent(context, finalUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 拼接click参数
     */
    private String appendClickParam(String url) {
        // Chooses the separator. With clickFlag false, a URL ending in ?id=5 becomes
        // ?id=5&click=1, and a URL with no query gets ?click=1.
        boolean containsFlag = url.contains("?"); // 是否包含?
        if (containsFlag) {
            if (clickFlag) {
                url = url + "&click=0";
            } else {
                url = url + "&click=1";
            }
        } else {
            if (clickFlag) {
                url = url + "?click=0";
            } else {
                url = url + "?click=1";
            }

        }
        return url;
    }

}
