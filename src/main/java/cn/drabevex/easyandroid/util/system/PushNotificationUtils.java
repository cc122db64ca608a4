/*
 * Posts and removes notifications through the platform NotificationManager, keying each one by a
 * string tag plus that tag's hashCode as the id. An int id is first turned into its decimal
 * string, so notify and cancel must be given the same tag. NotificationLoader wraps a
 * NotificationCompat.Builder with preset defaults and offers one chainable setter per builder
 * option. Its build() makes sure a channel exists on Android O and later before producing the
 * Notification, and send() then posts it under its tag. The only state kept across calls is a
 * request-code counter stored through PreferencesUtils.
 */
package cn.drabevex.easyandroid.util.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;

/**
 * 消息通知封装
 */
public class PushNotificationUtils {

    /**
     * 链式加载消息通知
     * @param context 上下文实体
     * @return 链式调用
     */
    public static NotificationLoader with(Context context){
        // The loader starts without a channel, so on Android O and later build() falls back to the
        // package-named default channel.
        return new NotificationLoader(context);
    }

    /**
     * 显示一个消息通知
     * @param context 上下文实体
     * @param id 通知id
     * @param notification 通知
     */
    public static void notify(Context context, int id, Notification notification){
        // The int id becomes its decimal string. For example, id 5 is posted under tag "5" with id
        // "5".hashCode() = 53, the same notification that notify with tag "5" would replace.
        notify(context, ""+id, notification);
    }

    /**
     * 显示一个消息通知
     * @param context 上下文实体
     * @param tag 通知tag
     * @param notification 通知
     */
    public static void notify(Context context, @NonNull String tag, Notification notification){
        NotificationManager notificationManager = getNotificationManager(context);
        if(notificationManager != null){
            // The platform keys a notification by tag and id together, so two tags with the same
            // hashCode still stay separate. A null manager, from a null context, drops the
            // notification silently, and a null tag fails on hashCode.
            notificationManager.notify(tag, tag.hashCode(), notification);
        }
    }

    /**
     * 取消一个消息通知
     * @param context 上下文实体
     * @param id 通知id
     */
    public static void cancel(Context context, int id){
        // Uses the same int-to-string conversion as notify, so cancel(context, 5) removes what
        // notify(context, 5, …) posted.
        cancel(context, "" + id);
    }

    /**
     * 取消一个消息通知
     * @param context 上下文实体
     * @param tag 通知tag
     */
    public static void cancel(Context context, @NonNull String tag){
        NotificationManager notificationManager = getNotificationManager(context);
        if(notificationManager != null){
            // Removes only a notification posted with this exact tag, since the id is derived from
            // it.
            notificationManager.cancel(tag, tag.hashCode());
        }
    }

    /**
     * PendingIntent的RequestCode自增长
     * 由于pendingIntent的几种Flag(FLAG_UPDATE_CURRENT,FLAG_CANCEL_CURRENT,FLAG_NO_CREATE,FLAG_ONE_SHOT),
     * 在Notification通知消息中无法提供有效的保障机制,参见setData和setClipData方法,所以由开发者自行增长得到,保障Notification之间的独立响应
     * 一般在Notification的动作触发调用的源头, 例如触发响应的AndroidManifest中的Activity
     * @param context 上下文
     * @return 自增长的RequestCode
     */
    public static int getPendingIntentRequestCode(Context context){
        // The stored counter is read and the next value written back before returning, so
        // successive calls give 0, 1, 2 … and the result wraps to 0 after 65535. If the stored int
        // passes Integer.MAX_VALUE it turns negative, and Java's % then returns values from -65535
        // to 0.
        int requestCode = PreferencesUtils.get(context, "pending_intent_request_code", 0);
        PreferencesUtils.set(context, "pending_intent_request_code", requestCode + 1);
        return requestCode % 65536;
    }

    /**
     * 是否允许通知
     * @param context 上下文实体
     * @param channelId 通知渠道id，为空时只检查应用级开关
     * @return 是否允许通知
     */
    public static boolean areNotificationsEnabled(Context context, String channelId){
        // The app-wide switch is checked first. A channel is consulted only on Android O and later
        // and only for a non-empty channelId.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if(areNotificationsEnabled && !TextUtils.isEmpty(channelId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = getNotificationManager(context).getNotificationChannel(channelId);
            // A channel that does not exist, or one the user set to IMPORTANCE_NONE, makes the
            // result false even when the app-wide switch is on.
            if(channel == null || channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE){
                areNotificationsEnabled = false;
            }
        }
        return areNotificationsEnabled;
    }

    /**
     * 创建默认优先级的消息通知渠道
     * @param context 上下文实体
     * @param id 必填字符串，设置渠道的唯一id，应与应用程序包名相关联
     * @param name 必填字符串，渠道名称
     */
    public static void createNotificationChannel(Context context, @NonNull String id, @NonNull String name) {
        // Channels do not exist below Android O, so the call does nothing there. On O and later
        // the channel is created with IMPORTANCE_DEFAULT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager notificationManager = getNotificationManager(context);
            if(notificationManager != null){
                notificationManager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * 获取消息通知管理器NotificationManager
     * @param context 上下文
     * @return 通知管理器
     */
    public static NotificationManager getNotificationManager(Context context){
        // Returns null for a null context. notify, cancel, createNotificationChannel and build
        // skip their manager work when this is null.
        if(context == null) return null;
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 链式调用加载消息通知
     */
    public static class NotificationLoader {
        /**
         * All chainable setters write into this one builder, and build() reads it along with the
         * context it was created with.
         */
        private NotificationCompat.Builder builder;
        /**
         * Mirrors the builder's channel so build() can tell whether one was chosen. It is set by
         * the constructor or channelId(), and only a null value triggers the default channel.
         */
        private String channelId;

        /**
         * Stays null until tag() is called; while null, send() uses the current time as the tag.
         */
        private String tag;

        public NotificationLoader(Context context){
            // Delegates with a null channel, the same as with(context).
            this(context, null);
        }

        public NotificationLoader(Context context, String channelId){
            // Sets these defaults: post time now, public lock-screen visibility, DEFAULT_ALL for
            // sound, vibration and lights, alert only once, cancel on tap and not ongoing. Any
            // later setter call overrides them.
            this.builder = new NotificationCompat.Builder(context, channelId);
            this.channelId = channelId;
            this.builder.setWhen(System.currentTimeMillis());
            this.builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            this.builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            this.builder.setOnlyAlertOnce(true);
            this.builder.setAutoCancel(true);
            this.builder.setOngoing(false);
            // A drawable looked up by name is used as the small icon when its id is greater than
            // 0. Otherwise the app's launcher mipmap is used, so a small icon is always set.
            if(ResourceUtils.getDrawableId(context, "umeng_push_notification_default_small_icon") > 0){
                this.builder.setSmallIcon(ResourceUtils.getDrawableId(context, "umeng_push_notification_default_small_icon"));
            }else{
                this.builder.setSmallIcon(R.mipmap.icon_launcher);
            }
        }

        public NotificationLoader when(long when) {
            builder.setWhen(when);
            return this;
        }

        public NotificationLoader showWhen(boolean show) {
            builder.setShowWhen(show);
            return this;
        }

        public NotificationLoader usesChronometer(boolean usesChronometer) {
            builder.setUsesChronometer(usesChronometer);
            return this;
        }

        public NotificationLoader smallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public NotificationLoader smallIcon(int icon, int level) {
            builder.setSmallIcon(icon, level);
            return this;
        }

        public NotificationLoader contentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public NotificationLoader contentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public NotificationLoader subText(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public NotificationLoader remoteInputHistory(CharSequence[] text) {
            builder.setRemoteInputHistory(text);
            return this;
        }

        public NotificationLoader number(int number) {
            builder.setNumber(number);
            return this;
        }

        public NotificationLoader contentInfo(CharSequence info) {
            builder.setContentInfo(info);
            return this;
        }

        public NotificationLoader progress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public NotificationLoader content(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        public NotificationLoader contentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public NotificationLoader deleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public NotificationLoader fullScreenIntent(PendingIntent intent, boolean highPriority) {
            builder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        public NotificationLoader ticker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public NotificationLoader ticker(CharSequence tickerText, RemoteViews views) {
            builder.setTicker(tickerText, views);
            return this;
        }

        public NotificationLoader largeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public NotificationLoader sound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public NotificationLoader sound(Uri sound, int streamType) {
            builder.setSound(sound, streamType);
            return this;
        }

        public NotificationLoader vibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public NotificationLoader lights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public NotificationLoader ongoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        public NotificationLoader colorized(boolean colorized) {
            builder.setColorized(colorized);
            return this;
        }

        public NotificationLoader onlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public NotificationLoader autoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public NotificationLoader localOnly(boolean localOnly) {
            builder.setLocalOnly(localOnly);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public NotificationLoader category(String category) {
            builder.setCategory(category);
            return this;
        }

        public NotificationLoader defaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public NotificationLoader priority(int pri) {
            builder.setPriority(pri);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public NotificationLoader group(String groupKey) {
            builder.setGroup(groupKey);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public NotificationLoader groupSummary(boolean isGroupSummary) {
            builder.setGroupSummary(isGroupSummary);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public NotificationLoader sortKey(String sortKey) {
            builder.setSortKey(sortKey);
            return this;
        }

        public NotificationLoader extras(Bundle extras) {
            builder.setExtras(extras);
            return this;
        }

        public NotificationLoader style(NotificationCompat.Style style) {
            builder.setStyle(style);
            return this;
        }

        public NotificationLoader color(int argb) {
            builder.setColor(argb);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public NotificationLoader visibility(@NotificationCompat.NotificationVisibility int visibility) {
            builder.setVisibility(visibility);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public NotificationLoader publicVersion(Notification notification) {
            builder.setPublicVersion(notification);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        public NotificationLoader customContentView(RemoteViews contentView) {
            builder.setCustomContentView(contentView);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        public NotificationLoader customBigContentView(RemoteViews contentView) {
            builder.setCustomBigContentView(contentView);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        public NotificationLoader customHeadsUpContentView(RemoteViews contentView) {
            builder.setCustomHeadsUpContentView(contentView);
            return this;
        }

        /**
         * Also updates the channelId field, so build() does not replace the chosen channel with
         * the default one.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        public NotificationLoader channelId(String channelId) {
            builder.setChannelId(channelId);
            this.channelId = channelId;
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        public NotificationLoader timeoutAfter(long durationMs) {
            builder.setTimeoutAfter(durationMs);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        public NotificationLoader shortcutId(String shortcutId) {
            builder.setShortcutId(shortcutId);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        public NotificationLoader badgeIconType(int icon) {
            builder.setBadgeIconType(icon);
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        public NotificationLoader groupAlertBehavior(int groupAlertBehavior) {
            builder.setGroupAlertBehavior(groupAlertBehavior);
            return this;
        }

        public NotificationLoader action(NotificationCompat.Action action) {
            builder.addAction(action);
            return this;
        }

        public NotificationLoader action(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        /**
         * A null or empty array adds nothing. Otherwise each action is appended in order after any
         * added earlier.
         */
        public NotificationLoader actions(NotificationCompat.Action... actions) {
            if(actions != null && actions.length > 0) {
                for(NotificationCompat.Action action : actions) {
                    builder.addAction(action);
                }
            }
            return this;
        }

        /**
         * Progress at or below 0 shows an indeterminate bar. For example, progress(100, 0) is
         * indeterminate, while progress(100, 40) shows 40 of 100.
         */
        public NotificationLoader progress(int max, int progress){
            builder.setProgress(max, progress, progress <= 0);
            return this;
        }

        public NotificationLoader tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Stored as a decimal string, matching notify(context, int, …), so a loader sent with
         * tag(7) can be removed with cancel(context, 7).
         */
        public NotificationLoader tag(int tag) {
            this.tag = "" + tag;
            return this;
        }

        /**
         * 创建通知，Build.VERSION_CODES.O以上未指定渠道时使用以包名为id的默认渠道
         * @return 通知
         */
        public Notification build(){
            // build() sets up the default channel only on Android O and later, and only when no
            // channel was chosen; below O the channel is ignored.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(channelId == null) {
                    // The default channel uses the package name as its id and a string resource as
                    // its display name. This local variable shadows the channelId field.
                    String channelId = builder.mContext.getPackageName();
                    String channelName = builder.mContext.getString(R.string.notification_channel_default);
                    NotificationManager notificationManager = getNotificationManager(builder.mContext);
                    NotificationChannel notificationChannel = notificationManager == null ? null : notificationManager.getNotificationChannel(channelId);
                    // The channel is created only when missing, so repeated builds do not recreate
                    // it. With a null manager the channel id is still set on the builder.
                    if(notificationManager != null && notificationChannel == null) {
                        notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
                    }
                    // Sets both the builder and the field, so a second build() on this loader
                    // skips this block.
                    channelId(channelId);
                }
            }
            return builder.build();
        }

        /**
         * Builds and posts through notify(context, tag, …), so sending again with the same tag
         * replaces the earlier notification. Each untagged send takes a new tag from the current
         * time and so shows as a separate notification.
         */
        public void send(){
            // A tag that was never set is replaced by the current time, as for a message without an id.
            PushNotificationUtils.notify(builder.mContext, tag != null ? tag : "" + System.currentTimeMillis(), build());
        }
    }
}
