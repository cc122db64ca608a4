/*
 * Keeps one shared instance that, once init registers it for activity lifecycle callbacks,
 * remembers the latest created, started or resumed activity and counts activities started but not
 * yet stopped. When onActivityStopped brings the count to zero, the app is marked as having gone
 * to the background, and a later start that lifts the count back to one sets appBackToFront.
 * Callers read this state through getCurrentActivity and isAppBackToFront.
 */
package cn.drabevex.easyandroid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the one in front, and whether the last start brought the app
 * back from the background.
 */
public class EasyApplicationManager implements Application.ActivityLifecycleCallbacks {
    private static final EasyApplicationManager instance = new EasyApplicationManager();

    /**
     * Held weakly so a finished activity is not kept alive; get() may then return null.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Starts minus stops, clamped at zero in onActivityStopped.
     */
    private int startedCount;
    /**
     * Only init clears it, so after the first trip to the background every later return to a count
     * of one sets appBackToFront.
     */
    private boolean wentToBackground;
    private boolean appBackToFront;

    public static EasyApplicationManager get() {
        return instance;
    }

    public void init(Application application) {
        startedCount = 0;
        wentToBackground = false;
        appBackToFront = false;
        // Unregistering first leaves a single registration when init runs more than once, so each
        // start is counted once.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * True while the activity started last is the one that brought the app back to the front.
     */
    public boolean isAppBackToFront() {
        return appBackToFront;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // With the app in the background (count 0, wentToBackground true), a start gives count 1
        // and true; a second activity starting on top gives count 2 and false. On first launch
        // wentToBackground is still false, so the result is false.
        appBackToFront = startedCount == 1 && wentToBackground;
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The clamp keeps the count at zero when a stop has no counted start, such as for an
        // activity started before init reset the count.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            wentToBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the reference; destroying an older activity leaves the
        // newer one in place.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
