/*
 * Shows a splash ad in a transparent, full-screen dialog fragment. show() closes any splash
 * already tagged TAG and adds this one. onCreateView builds an empty FrameLayout that watches its
 * children, and onViewCreated hands that layout to the SplashAdListener and starts the timeout.
 * The listener must be set before show(), because it is only read in onViewCreated; the dialog
 * closes itself if it is missing, when the layout's last child is removed, or when the layout is
 * still empty after the timeout.
 */
package cn.drabevex.adplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * Shows a splash ad over the current screen, in a full-screen dialog whose layout the listener
 * loads the ad into. It closes itself once the ad leaves the layout, or when no ad has arrived
 * within SPLASH_TIMEOUT_MILLIS.
 */
public class AdPlusSplashDialogFragment extends DialogFragment {
    /**
     * One tag for every splash, so show() and dismissCurrent() find the one on screen and at most
     * one is added by show().
     */
    public static final String TAG = "AdPlusSplashDialogFragment";
    /**
     * Milliseconds the layout may stay empty before the dialog gives up and closes.
     */
    public static final long SPLASH_TIMEOUT_MILLIS = 5000;
    protected SplashAdListener splashAdListener;

    public static AdPlusSplashDialogFragment newInstance() {
        return new AdPlusSplashDialogFragment();
    }

    public AdPlusSplashDialogFragment setSplashAdListener(SplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent full-screen theme with no title, so only the ad's own views are seen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout is what the listener gets as splashAdLayout; the hierarchy listener below
        // turns its becoming empty into a dismissal.
        FrameLayout splashAdLayout = new FrameLayout(inflater.getContext());
        splashAdLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Checked after each removal, so the dialog closes only when the last ad view has
                // gone, not on every change.
                if (splashAdLayout.getChildCount() == 0) {
                    dismissAllowingStateLoss();
                }
            }
        });
        return splashAdLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog restored by the system has lost its listener and has nothing to show.
        if (splashAdListener == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The listener adds the ad into the layout, or arranges for it to be added later.
        splashAdListener.setSplashAd(this, (ViewGroup) view);
        // The check runs once, 5000 ms after the view is created. An ad that arrived in time keeps
        // the dialog open past it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded() skips the dismissal when the fragment has already been removed during
                // the wait.
                if (((ViewGroup) view).getChildCount() == 0 && isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, SPLASH_TIMEOUT_MILLIS);
    }

    public void show(EasyActivity activity) {
        // Closes an earlier splash first, so a second show() replaces the first rather than
        // stacking over it.
        dismissCurrent(activity);
        // commitAllowingStateLoss lets the splash be added even after the activity has saved its
        // state, where a plain commit throws.
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    public static void dismissCurrent(EasyActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // The instanceof test also covers the case where no fragment has the tag, since null fails
        // it.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public interface SplashAdListener {
        void setSplashAd(AdPlusSplashDialogFragment fragment, ViewGroup splashAdLayout);
    }
}
