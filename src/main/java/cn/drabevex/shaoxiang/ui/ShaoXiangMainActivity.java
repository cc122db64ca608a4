/*
 * Hosts the incense screen. After the base class's setup, it sets the bound layout as content and
 * adds the incense fragment to main_content under its tag, but only on a fresh start.
 */
package cn.drabevex.shaoxiang.ui;

import android.os.Bundle;

import cn.drabevex.buddha.common.ui.AudioMainActivity;
import cn.drabevex.shaoxiang.R;
import cn.drabevex.shaoxiang.databinding.ActivityShaoxiangMainBinding;

/**
 * The main screen: the incense screen in main_content.
 */
public class ShaoXiangMainActivity extends AudioMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityShaoxiangMainBinding.inflate(getLayoutInflater()).getRoot());
        // On recreation the fragment manager restores the fragment itself, so a second replace
        // would swap the restored fragment for a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, new ShaoXiangFragment(), ShaoXiangFragment.TAG).commit();
        }
    }
}
