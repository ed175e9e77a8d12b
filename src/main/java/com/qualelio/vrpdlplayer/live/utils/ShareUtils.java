/*
 * Links sharing between the live library and the app. Construction registers the instance with
 * LiveShare, and share() answers the library's share requests. The static onShareComplete,
 * onShareError and onShareCancel pass platform results back through LiveShare.onShareResult. Every
 * path also shows a long toast naming the step reached.
 */
package com.qualelio.vrpdlplayer.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.brivarix.live.api.OnShareListener;
import cn.brivarix.live.bean.ShareInfo;
import cn.brivarix.live.util.LiveShare;
import cn.brivarix.live.util.ToastUtils;

import com.qualelio.vrpdlplayer.VRApplication;

/**
 * 分享回调，分享结果通过 LiveShare.onShareResult 上报：0成功，1取消，2失败
 */
public class ShareUtils implements OnShareListener{
    public ShareUtils() {
        LiveShare.setOnShareListener(this);
    }

    /**
     * 分享操作，这里只按平台弹出调试提示
     */
    @Override
    public void share(Activity activity, int platform, ShareInfo shareInfo) {
        // Platform codes 0 to 5 each show a label; any other code shows nothing. No code sends
        // shareInfo anywhere.
        switch (platform) {
            case 0:
                ToastUtils.showLong(activity, "qq");
                break;
            case 1:
                ToastUtils.showLong(activity, "wx");
                break;
            case 2:
                ToastUtils.showLong(activity, "wb");
                break;
            case 3:
                ToastUtils.showLong(activity, "qzone");
                break;
            case 4:
                ToastUtils.showLong(activity, "friend");
                break;
            case 5:
                ToastUtils.showLong(activity, "copy link");
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareResult(int requestCode, int resultCode, Intent data) {
        ToastUtils.showLong(VRApplication.getApp(), "onShareResult--1");
    }

    public static void onShareComplete(int errCode, Object obj){
        ToastUtils.showLong(VRApplication.getApp(), "onShareComplete");
        // The first argument is the outcome code from the class comment: 0 here, 2 in onShareError
        // and 1 in onShareCancel. It is followed by the platform's error code and payload.
        LiveShare.onShareResult(0, errCode, obj);
    }

    public static void onShareError(int errCode, Object obj){
        ToastUtils.showLong(VRApplication.getApp(), "onShareError");
        LiveShare.onShareResult(2, errCode, obj);
    }

    public static void onShareCancel(int errCode){
        ToastUtils.showLong(VRApplication.getApp(), "onShareCancel");
        // A cancel has no payload, so null is sent in its place.
        LiveShare.onShareResult(1, errCode, null);
    }

    @Override
    public void onShareResult(Context context, int requestCode, int resultCode, Intent data) {
        ToastUtils.showLong(VRApplication.getApp(), "onShareResult--2");
    }
}
