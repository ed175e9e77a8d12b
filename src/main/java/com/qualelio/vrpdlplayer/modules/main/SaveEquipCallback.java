package com.qualelio.vrpdlplayer.modules.main;

import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

/** Reply of home/vr/save_equip: on code 200 the device is saved and the screen closes. */
class SaveEquipCallback implements RequestCallback {
    private final EquipmentActivity owner;

    SaveEquipCallback(EquipmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        try {
            HomeReply reply = HomeReply.parse(result);
            // Only success closes the screen. Otherwise the server's message is shown and the
            // choices stay for another try.
            if (reply.ok) {
                ToastUtils2.showShortToast(owner, "保存成功");
                owner.finish();
            } else {
                ToastUtils2.showShortToast(owner, reply.msg);
            }
        } catch (Exception e) {
            // A reply that cannot be parsed counts as a failed save.
            ToastUtils2.showShortToast(owner, "保存失败");
        }
    }

    @Override
    public void onFailed(Exception exc) {
        ToastUtils2.showShortToast(owner, "请检查网络连接");
    }
}
