package cn.drabevex.shaoxiang.ui;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * The incense settings screen, opened from the incense screen's settings button; its content comes
 * with the settings issue.
 */
public class ShaoXiangSettingActivity extends EasyActivity {
}
