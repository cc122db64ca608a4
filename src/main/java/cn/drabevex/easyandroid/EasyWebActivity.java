/*
 * Builds an EasyWebFragment, copies every intent extra into it as text, and installs it in the
 * blank layout's container.
 */
package cn.drabevex.easyandroid;

import android.os.Bundle;

import cn.drabevex.android.R;

/**
 * Host activity that maps intent extras (url, title and the action's args) onto an EasyWebFragment.
 */
public class EasyWebActivity extends EasyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_activity);

        EasyWebFragment fragment = new EasyWebFragment();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // String concatenation turns each value into text, so a boolean extra becomes
                // "true" or "false" and a null one "null".
                fragment.put(key, "" + extras.get(key));
            }
        }
        // Committing now attaches the fragment before onCreate returns; it is not put on the back
        // stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, fragment).disallowAddToBackStack().commitNowAllowingStateLoss();
    }
}
