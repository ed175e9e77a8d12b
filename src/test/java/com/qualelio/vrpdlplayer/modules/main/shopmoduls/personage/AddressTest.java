package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.login;
import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.Ui.text;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.row;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.shown;
import static com.qualelio.vrpdlplayer.modules.main.shopmoduls.ShopSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.Dle_ShopActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.AreasActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.CityActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.NewharvestAddressActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.ProvinceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Waits until the list holds more than `position` rows, because the rows arrive after the
     * screen's own load and an earlier click would find no row. The position is passed as both
     * position and id.
     */
    private static void pick(Activity screen, int listId, int position) throws Exception {
        final ListView list = (ListView) screen.findViewById(listId);
        await(() -> list.getAdapter().getCount() > position);
        list.performItemClick(row(list, position), position, position);
    }

    /**
     * Each call fills all three fields and presses save once, so each call raises one answer: one
     * toast, or the form closing.
     */
    private static void fill(Activity screen, String name, String phone, String detail) {
        ((EditText) screen.findViewById(R.id.name_edit)).setText(name);
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) screen.findViewById(R.id.detail_edit)).setText(detail);
        screen.findViewById(R.id.save_button).performClick();
    }

    /** Back from a screen it opened: the address list loads again (ad_list). */
    private static ListView reloaded(ActivityController<ReceiptAddressActivity> list, final int count) throws Exception {
        // Drives the list screen through the stop and restart it gets when a screen it opened
        // closes. The reload runs on that way back.
        list.pause().stop().restart().resume();
        final ListView rows = (ListView) list.get().findViewById(R.id.address_listview);
        // The adapter may not be set yet right after the restart. The count must match exactly, so
        // a stale or duplicated row fails the wait.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    /**
     * Delivery addresses from the person tab: a new one with its region picked from the bundled list
     * (add_address), then edited (update_ad) and deleted (ad_del).
     */
    @Test
    public void addEditAndDeleteAddress() throws Exception {
        login("3005");
        Dle_ShopActivity shop = Robolectric.buildActivity(Dle_ShopActivity.class).setup().get();
        shop.findViewById(R.id.radio_person).performClick();
        // Runs the work the tab switch posted, so the person tab's views respond before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        shop.findViewById(R.id.receipt_address_layout).performClick();
        ActivityController<ReceiptAddressActivity> addresses = shown(shop, ReceiptAddressActivity.class);

        addresses.get().findViewById(R.id.address_add_footer).performClick();
        ActivityController<NewharvestAddressActivity> form = shown(addresses.get(), NewharvestAddressActivity.class);
        form.get().findViewById(R.id.region_layout).performClick();
        ProvinceActivity provinces = next(form.get(), ProvinceActivity.class);
        pick(provinces, R.id.location_no, 2);                                  // 浙江省
        CityActivity cities = next(provinces, CityActivity.class);
        pick(cities, R.id.lv_city, 0);                                         // 杭州市
        AreasActivity areas = next(cities, AreasActivity.class);
        pick(areas, R.id.lv_city, 1);                                          // 西湖区
        // The area screen returns its pick by starting the form again and then finishing itself.
        // Robolectric does not route that start, so the test hands the intent to the form through
        // newIntent.
        Intent back = shadowOf(areas).getNextStartedActivity();
        assertTrue(areas.isFinishing());
        form.newIntent(back);
        // The three parts are joined by two spaces each.
        assertEquals("浙江省  杭州市  西湖区", text(form.get(), R.id.area_text));
        fill(form.get(), "赵六", "13900000005", "文三路 1 号");
        await(() -> form.get().isFinishing());

        ListView rows = reloaded(addresses, 1);
        // The list row puts the detail straight after the region, with no separator.
        assertEquals("浙江省  杭州市  西湖区文三路 1 号", text(row(rows, 0), R.id.address_detail));
        rows.performItemClick(row(rows, 0), 0, 0);
        ActivityController<NewharvestAddressActivity> edit = shown(addresses.get(), NewharvestAddressActivity.class);
        assertEquals("赵六", text(edit.get(), R.id.name_edit));
        fill(edit.get(), "赵六", "13900000006", "文三路 2 号");
        await(() -> edit.get().isFinishing());

        rows = reloaded(addresses, 1);
        assertEquals("13900000006", text(row(rows, 0), R.id.address_phone));
        // performItemClick fires only the short click, so the long-click listener is called
        // directly to reach the delete dialog.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The lambda needs an effectively final variable, and rows is reassigned above.
        final ListView list = rows;
        await(() -> list.getAdapter().getCount() == 0);
    }

    /** An empty or wrong field gets the form's own answer; a missing region gets the stand-in's. */
    @Test
    public void emptyFieldsAreRefused() throws Exception {
        login("3005");
        // The form is built alone with the title the list screen would pass, so only its checks
        // are exercised.
        final NewharvestAddressActivity form = Robolectric.buildActivity(NewharvestAddressActivity.class,
                new Intent().putExtra("title", "新建收货地址")).setup().get();
        fill(form, "", "13900000005", "文三路 1 号");
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        fill(form, "赵六", "", "文三路 1 号");
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        fill(form, "赵六", "12345", "文三路 1 号");
        assertEquals("手机号非法", ShadowToast.getTextOfLatestToast());
        fill(form, "赵六", "13900000005", "");
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        fill(form, "赵六", "13900000005", "文三路 1 号");
        // This check answers later than the field checks, hence the wait. The form must stay open.
        await(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!form.isFinishing());
    }
}
