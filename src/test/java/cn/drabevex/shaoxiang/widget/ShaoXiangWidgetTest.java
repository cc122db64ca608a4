/*
 * Robolectric tests that place ShaoXiangWidget through the shadow AppWidgetManager and inspect the
 * views it returns. The face depends on the current user and the saved shaoxiang_setting_data
 * JSON. With no user set, the widget shows btn_open_vip and no censer. With a user whose vipType
 * is 21, it shows the censer, one smoke ViewFlipper per stick, and a picked image file as its
 * background.
 */
package cn.drabevex.shaoxiang.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.shaoxiang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShaoXiangWidgetTest {

    /**
     * Each call creates a new widget id for the provider and returns the view built for that id.
     * The second test places two widgets, one for each saved setting.
     */
    private View placeWidget(Context context) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(ShaoXiangWidget.class, R.layout.shaoxiang_widget);
        return widgets.getViewFor(widgetId);
    }

    @Test
    public void aNonVipUserSeesTheFaceThatOpensTheVipCentre() {
        View widget = placeWidget(RuntimeEnvironment.getApplication());
        assertNotNull(widget.findViewById(R.id.btn_open_vip));
        assertNull(widget.findViewById(R.id.image_shaoxiang));
    }

    /**
     * This counts only direct ViewFlipper children of the three smoke containers: xiangQty 1 is
     * expected to give 1 and xiangQty 3 to give 3. If a container is missing from the widget,
     * findViewById returns null and the loop throws.
     */
    private static int smokeFlippers(View widget) {
        int flippers = 0;
        for (int id : new int[]{R.id.yanwu_1, R.id.yanwu_2, R.id.yanwu_3}) {
            ViewGroup container = widget.findViewById(id);
            for (int i = 0; i < container.getChildCount(); i++) {
                flippers += container.getChildAt(i) instanceof ViewFlipper ? 1 : 0;
            }
        }
        return flippers;
    }

    @Test
    public void aVipUserSeesTheCenser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserBaseUtils.setCurUser(context, GsonUtils.fromJson("{\"vipType\":21}", UserBase.class));
        PreferencesUtils.set(context, "shaoxiang_setting_data", "{\"xiangQty\":1}");
        assertEquals(1, smokeFlippers(placeWidget(context)));

        // An 8 × 8 PNG is written to the cache directory, and its file path is saved as the
        // background setting below.
        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferencesUtils.set(context, "shaoxiang_setting_data", "{\"xiangQty\":3,\"background\":\"" + picked.getPath() + "\"}");
        View widget = placeWidget(context);
        assertNotNull(widget.findViewById(R.id.image_shaoxiang));
        assertNull(widget.findViewById(R.id.btn_open_vip));
        assertEquals(3, smokeFlippers(widget));
        // A BitmapDrawable here means the widget loaded the picked file as its background image.
        assertTrue(((ImageView) widget.findViewById(R.id.shaoxiang_background)).getDrawable() instanceof BitmapDrawable);
    }
}
