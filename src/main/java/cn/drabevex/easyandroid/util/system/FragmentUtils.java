/*
 * True only when the fragment is non-null, added, not detached and has an activity.
 */
package cn.drabevex.easyandroid.util.system;

import androidx.fragment.app.Fragment;

public class FragmentUtils {
    public static boolean isAdded(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && fragment.getActivity() != null;
    }
}
