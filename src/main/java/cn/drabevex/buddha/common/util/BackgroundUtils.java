/*
 * Applies a chosen home-screen background, given either as a drawable resource name such as
 * "background_02" or as a file path. isLocalFile tells the two apart. The large setBackground
 * picks the tips text color through getTextColor, then either loads the file through Glide or
 * looks up the drawable by name, and last swaps the toolbar icons and the status-bar mode to
 * match. Names 02, 04 and 05 get the "deep" icons with light mode on; every other value, including
 * unknown names and file paths, gets the default icons with light mode off.
 */
package cn.drabevex.buddha.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.buddha.common.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.statusbar.StatusBarUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundUtils {

    /**
     * A path counts as local only when a file exists there and the string is not one of the
     * built-in names in R.array.background_names; a missing file returns false, so resource names
     * go on to the drawable lookup.
     */
    public static boolean isLocalFile(Context context, String background) {
        List<String> backgrounds = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.background_names)));
        if (new File(background).exists()) {
            return !backgrounds.contains(background);
        }
        return false;
    }

    public static void setBackground(Context context, String localBackground, View background) {
        // Loads the path with centerInside scaling and falls back to background_default on error;
        // the drawable is applied only once it is ready, so the old background stays until loading
        // finishes.
        GlideUtils.with(context).error(R.drawable.background_default).load(localBackground).centerInside().intoTarget(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                background.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * The int parameters are view ids looked up under rootView, not resources to display; the tips
     * color is set first and the date and month colors only for background_04.
     */
    public static void setBackground(EasyActivity activity, String background, View rootView, int backgroundView, int textTipsView, int dateView, int monthView, int settingView, int refreshView, int vipView, int rankingView) {
        ViewFindUtils.setTextColor(rootView, textTipsView, getTextColor(activity, background));
        // background_04 also recolors the date and month text to a fixed hex color; other names
        // leave those two views unchanged.
        if ("background_04".equals(background)) {
            ViewFindUtils.setTextColor(rootView, dateView, Color.parseColor("#dfdcdc"));
            ViewFindUtils.setTextColor(rootView, monthView, Color.parseColor("#dfdcdc"));
        }
        if (isLocalFile(activity, background)) {
            setBackground(activity, background, ViewFindUtils.findView(rootView, backgroundView));
        } else {
            // Resolves the name to a drawable id, passing background_default as the default id for
            // names that do not resolve.
            ViewFindUtils.setBackgroundRes(rootView, backgroundView, ResourceUtils.getDrawableId(activity, background, R.drawable.background_default));
        }
        // Each branch sets the same four icons and the status-bar mode; default, 01 and 03 match
        // the final else, while 02, 04 and 05 use the deep icon set with light mode on. Example:
        // "background_06" has no branch here, so it gets the default icons and light mode off.
        if ("background_default".equals(background)) {
            ViewFindUtils.setImageResource(rootView, settingView, cn.drabevex.android.R.drawable.ic_action_setting);
            ViewFindUtils.setImageResource(rootView, refreshView, cn.drabevex.android.R.drawable.ic_action_refresh);
            ViewFindUtils.setImageResource(rootView, vipView, R.drawable.ic_vip);
            ViewFindUtils.setImageResource(rootView, rankingView, R.drawable.ic_ranking);
            StatusBarUtils.setLightMode(activity, false);
        } else if ("background_01".equals(background)) {
            ViewFindUtils.setImageResource(rootView, settingView, cn.drabevex.android.R.drawable.ic_action_setting);
            ViewFindUtils.setImageResource(rootView, refreshView, cn.drabevex.android.R.drawable.ic_action_refresh);
            ViewFindUtils.setImageResource(rootView, vipView, R.drawable.ic_vip);
            ViewFindUtils.setImageResource(rootView, rankingView, R.drawable.ic_ranking);
            StatusBarUtils.setLightMode(activity, false);
        } else if ("background_02".equals(background)) {
            ViewFindUtils.setImageResource(rootView, settingView, R.drawable.ic_action_setting_deep);
            ViewFindUtils.setImageResource(rootView, refreshView, R.drawable.ic_action_refresh_deep);
            ViewFindUtils.setImageResource(rootView, vipView, R.drawable.ic_vip_deep);
            ViewFindUtils.setImageResource(rootView, rankingView, R.drawable.ic_ranking_deep);
            StatusBarUtils.setLightMode(activity, true);
        } else if ("background_03".equals(background)) {
            ViewFindUtils.setImageResource(rootView, settingView, cn.drabevex.android.R.drawable.ic_action_setting);
            ViewFindUtils.setImageResource(rootView, refreshView, cn.drabevex.android.R.drawable.ic_action_refresh);
            ViewFindUtils.setImageResource(rootView, vipView, R.drawable.ic_vip);
            ViewFindUtils.setImageResource(rootView, rankingView, R.drawable.ic_ranking);
            StatusBarUtils.setLightMode(activity, false);
        } else if ("background_04".equals(background)) {
            ViewFindUtils.setImageResource(rootView, settingView, R.drawable.ic_action_setting_deep);
            ViewFindUtils.setImageResource(rootView, refreshView, R.drawable.ic_action_refresh_deep);
            ViewFindUtils.setImageResource(rootView, vipView, R.drawable.ic_vip_deep);
            ViewFindUtils.setImageResource(rootView, rankingView, R.drawable.ic_ranking_deep);
            StatusBarUtils.setLightMode(activity, true);
        } else if ("background_05".equals(background)) {
            ViewFindUtils.setImageResource(rootView, settingView, R.drawable.ic_action_setting_deep);
            ViewFindUtils.setImageResource(rootView, refreshView, R.drawable.ic_action_refresh_deep);
            ViewFindUtils.setImageResource(rootView, vipView, R.drawable.ic_vip_deep);
            ViewFindUtils.setImageResource(rootView, rankingView, R.drawable.ic_ranking_deep);
            StatusBarUtils.setLightMode(activity, true);
        } else {
            ViewFindUtils.setImageResource(rootView, settingView, cn.drabevex.android.R.drawable.ic_action_setting);
            ViewFindUtils.setImageResource(rootView, refreshView, cn.drabevex.android.R.drawable.ic_action_refresh);
            ViewFindUtils.setImageResource(rootView, vipView, R.drawable.ic_vip);
            ViewFindUtils.setImageResource(rootView, rankingView, R.drawable.ic_ranking);
            StatusBarUtils.setLightMode(activity, false);
        }
    }

    /**
     * Returns text_tips_deep for background_02 and background_04 and white for every other value,
     * including null, since each comparison calls equals on the literal. So 05 gets white text
     * even though the other setBackground gives it the deep icons.
     */
    public static int getTextColor(Context context, String background) {
        if ("background_default".equals(background)) {
            return context.getResources().getColor(cn.drabevex.android.R.color.white);
        } else if ("background_01".equals(background)) {
            return context.getResources().getColor(cn.drabevex.android.R.color.white);
        } else if ("background_02".equals(background)) {
            return context.getResources().getColor(R.color.text_tips_deep);
        } else if ("background_03".equals(background)) {
            return context.getResources().getColor(cn.drabevex.android.R.color.white);
        } else if ("background_04".equals(background)) {
            return context.getResources().getColor(R.color.text_tips_deep);
        } else if ("background_05".equals(background)) {
            return context.getResources().getColor(cn.drabevex.android.R.color.white);
        } else if ("background_06".equals(background)) {
            return context.getResources().getColor(cn.drabevex.android.R.color.white);
        } else if ("background_07".equals(background)) {
            return context.getResources().getColor(cn.drabevex.android.R.color.white);
        } else {
            return context.getResources().getColor(cn.drabevex.android.R.color.white);
        }
    }
}
