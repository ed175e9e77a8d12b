package com.qualelio.vrpdlplayer.modules.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** My VR headset: the saved model is shown, a new pick replaces it, nothing is saved without one. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentChoiceTest {
    private static final String EQUIPS = "{\"code\":200,\"msg\":\"\",\"data\":{\"equip_id\":\"1\",\"model_id\":\"12\","
            + "\"equips\":[{\"id\":\"1\",\"name\":\"Brand A\",\"models\":[{\"id\":\"11\",\"name\":\"A1\"},{\"id\":\"12\",\"name\":\"A2\"}]},"
            + "{\"id\":\"2\",\"name\":\"Brand B\",\"models\":[{\"id\":\"21\",\"name\":\"B1\"}]}]}}";

    @Test
    public void savedModelIsShownAndAPickReplacesIt() {
        EquipmentActivity activity = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        new MyEquipsCallback(activity).onSuccess(EQUIPS);
        assertEquals("当前设备：Brand A A2", activity.titleView.getText().toString());
        assertEquals("12", activity.modelId);

        new ModelItemClickListener(activity, activity.popupItems.get(1).getModels(), 1)
                .onItemClick(null, null, 0, 0);
        assertEquals("2", activity.equipId);
        assertEquals("21", activity.modelId);
        assertNull(activity.popupItems.get(0).getSelectedModel());
        assertEquals("当前设备：Brand B B1", activity.titleView.getText().toString());
    }

    @Test
    public void confirmWithoutAModelAsksForOne() {
        EquipmentActivity activity = Robolectric.buildActivity(EquipmentActivity.class).setup().get();
        activity.equipLayout.performClick();
        assertEquals("请选择设备型号", ShadowToast.getTextOfLatestToast());
    }
}
