package com.qualelio.vrpdlplayer.modules.main.httpserver.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Deleting a video waits for the confirm button; cancel never deletes. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private final StringBuilder calls = new StringBuilder();

    private AlertDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return DialogUtils.showConfirmDialog(activity, new DialogUtils.ConfirmListener() {
            @Override
            public void ok() {
                calls.append("ok");
            }

            @Override
            public void cancle() {
                calls.append("cancle");
            }
        }, "title", "message");
    }

    @Test
    public void confirmCallsOkOnce() {
        AlertDialog dialog = show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ok", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCallsCancleNotOk() {
        AlertDialog dialog = show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("cancle", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
