/*
 * Builds the about screen once in onCreate, using the view and activity members inherited from
 * EasyActivity. The title bar gets a back action, and the name and version rows are filled. Each
 * contact row is shown only when setConfigRow finds a non-empty config value. The agreement and
 * policy rows open a "url" action whose target is read from config at click time.
 */
package cn.drabevex.easyandroid.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.buddha.common.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * About screen of the app settings: name, version, the contact rows the config fills, and the
 * agreement and policy links.
 */
public class EasyAboutActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups that follow expect the views of about_activity.
        setContentView(R.layout.about_activity);

        TitleBar titleBar = (TitleBar) ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(cn.drabevex.android.R.string.setting_about);
        titleBar.setFirstAction(new TitleBar.BackAction(activity));

        ViewFindUtils.setText(view, R.id.about_app_name, getString(cn.drabevex.android.R.string.app_name));
        // Prefixes the version name with V, so version name 2.3.1 shows as V2.3.1.
        ViewFindUtils.setText(view, R.id.about_app_version, "V" + PackageManagerUtils.getVersionName(activity));
        // Rows without a configured value stay hidden.
        setConfigRow(R.id.about_app_desc, "about_app_desc");
        // Each config key has the same name as its view id, so adding a row means adding both with
        // one name.
        setConfigRow(R.id.about_company_name, "about_company_name");
        setConfigRow(R.id.about_website, "about_website");
        setConfigRow(R.id.about_phone, "about_phone");
        setConfigRow(R.id.about_qq_group, "about_qq_group");
        setConfigRow(R.id.about_weixin, "about_weixin");
        setConfigRow(R.id.about_weibo, "about_weibo");
        setConfigRow(R.id.about_filing_number, "about_filing_number");
        // The GDPR row is hidden unconditionally on this screen, whatever the config holds.
        ViewFindUtils.setVisible(view, R.id.about_gdpr, false);

        ViewFindUtils.setText(view, R.id.about_agreement, getString(cn.drabevex.android.R.string.about_agreement));
        ViewFindUtils.setOnClickListener(view, R.id.about_agreement, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the title, the action type "url", the target from config url_agreement,
                // and an args string of the form pkgname=<this app's package>. The config is read
                // on each click, so a stored value changed later is picked up.
                EasyTypeAction.startAction(activity, getString(cn.drabevex.android.R.string.about_agreement), "url", ConfigUtils.getConfig(activity, "url_agreement"), "pkgname=" + getPackageName());
            }
        });
        ViewFindUtils.setText(view, R.id.about_policy, getString(cn.drabevex.android.R.string.about_policy));
        ViewFindUtils.setOnClickListener(view, R.id.about_policy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the agreement row but with the policy title and config url_policy.
                EasyTypeAction.startAction(activity, getString(cn.drabevex.android.R.string.about_policy), "url", ConfigUtils.getConfig(activity, "url_policy"), "pkgname=" + getPackageName());
            }
        });
    }

    private void setConfigRow(int id, String configKey) {
        // The value can be null when neither a preference nor a string resource exists for the
        // key.
        String value = ConfigUtils.getConfig(activity, configKey);
        ViewFindUtils.setText(view, id, value);
        // Text is set first and visibility follows, so a null or empty value leaves the row
        // hidden.
        ViewFindUtils.setVisible(view, id, !TextUtils.isEmpty(value));
    }
}
