/*
 * Rebuilds each widget's RemoteViews from scratch on every redraw. A host layout's widget
 * container is cleared and then filled with either the censer content or a VIP prompt, depending
 * on UserBaseUtils.isVip. The censer content reads the same saved config the settings screen
 * writes and derives the censer image, smoke, candle flames, wish text and background from it.
 * updateWidgetView is public and static, so it can redraw all widgets outside an onUpdate
 * broadcast.
 */
package cn.drabevex.shaoxiang.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserVipInfoActivity;
import cn.drabevex.buddha.common.util.BackgroundUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.shaoxiang.R;
import cn.drabevex.shaoxiang.entitiy.ShaoXiangConfig;
import cn.drabevex.shaoxiang.ui.ShaoXiangSettingActivity;
import cn.drabevex.shaoxiang.util.ShaoXiangUtil;

/**
 * The incense home-screen widget: the censer with the saved settings for VIP users, otherwise a
 * face that opens the VIP centre.
 */
public class ShaoXiangWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The given ids are ignored; all placed widgets are redrawn, which includes those ids.
        updateWidgetView(context);
    }

    /**
     * Redraws every placed widget of this app.
     */
    public static void updateWidgetView(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ShaoXiangWidget.class));
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shaoxiang_widget);
            // addView appends, so the container is emptied first to keep a single face in it.
            views.removeAllViews(cn.drabevex.android.R.id.widget);
            // VIP status is checked on each redraw, so a change in VIP status only shows at the
            // next update.
            views.addView(cn.drabevex.android.R.id.widget, UserBaseUtils.isVip(context) ? getContentView(context) : getNoVipView(context));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private static RemoteViews getContentView(Context context) {
        ShaoXiangConfig config = ShaoXiangUtil.getSettingValue(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shaoxiang_widget_content);
        // Smoke as on the incense screen: the middle stick for one, all three for three.
        views.addView(R.id.yanwu_2, new RemoteViews(context.getPackageName(), R.layout.viewflipper_yanwu_60));
        // Any quantity other than 1 is drawn as three sticks, each side stick with its own smaller
        // smoke flipper added beside the middle one.
        if (config.getXiangQty() == 1) {
            views.setImageViewResource(R.id.image_shaoxiang, config.isShowLazhu() ? R.drawable.xianglu_1_on : R.drawable.xianglu_1_no);
        } else {
            views.setImageViewResource(R.id.image_shaoxiang, config.isShowLazhu() ? R.drawable.xianglu_3_on : R.drawable.xianglu_3_no);
            views.addView(R.id.yanwu_1, new RemoteViews(context.getPackageName(), R.layout.viewflipper_yanwu_40));
            views.addView(R.id.yanwu_3, new RemoteViews(context.getPackageName(), R.layout.viewflipper_yanwu_40));
        }
        // The flames follow the candle setting separately from the censer image, so both must be
        // kept in step when either changes.
        views.setViewVisibility(R.id.lazhu_huoyan_left, config.isShowLazhu() ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.lazhu_huoyan_right, config.isShowLazhu() ? View.VISIBLE : View.GONE);
        // When the wish text is off, the view gets an empty string rather than being hidden.
        views.setTextViewText(R.id.text_make_wish, config.isShowWishText() ? config.getWishText() : "");
        if (BackgroundUtils.isLocalFile(context, config.getBackground())) {
            // A picked image is a file path, decoded scaled down so a photo fits a widget's bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills in outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(config.getBackground(), options);
            // The larger side is divided by 1024, with a floor of 1. A 4000x3000 photo gives
            // 4000/1024 = 3, while an 800x600 image gives 0, raised to 1, so it is decoded at full
            // size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
            options.inJustDecodeBounds = false;
            views.setImageViewBitmap(R.id.shaoxiang_background, BitmapFactory.decodeFile(config.getBackground(), options));
        } else {
            // Otherwise the value is a drawable name resolved by ResourceUtils, falling back to
            // the common default background.
            views.setImageViewResource(R.id.shaoxiang_background, ResourceUtils.getDrawableId(context, config.getBackground(), cn.drabevex.buddha.common.R.drawable.background_default));
        }
        // Request code 0 here and 1 in getNoVipView keep the two PendingIntents distinct.
        // FLAG_UPDATE_CURRENT refreshes an existing one, and NEW_TASK is needed because the start
        // comes from a non-activity context.
        views.setOnClickPendingIntent(R.id.btn_setting, PendingIntent.getActivity(context, 0,
                new Intent(context, ShaoXiangSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }

    private static RemoteViews getNoVipView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.shaoxiang_widget_no_vip);
        views.setOnClickPendingIntent(R.id.btn_open_vip, PendingIntent.getActivity(context, 1,
                new Intent(context, UserVipInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("normalStrokeColor", "#222222"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }
}
