package cn.drabevex.shaoxiang.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.shaoxiang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ShaoXiangWidgetTest {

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

    @Test
    public void aVipUserSeesTheCenser() {
        Context context = RuntimeEnvironment.getApplication();
        UserBaseUtils.setCurUser(context, GsonUtils.fromJson("{\"vipType\":21}", UserBase.class));
        View widget = placeWidget(context);
        assertNotNull(widget.findViewById(R.id.image_shaoxiang));
        assertNull(widget.findViewById(R.id.btn_open_vip));
    }
}
