package cn.drabevex.android.user;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * The VIP centre, opened from the incense screen's VIP button; its content comes with the VIP issue.
 */
public class UserVipInfoActivity extends EasyActivity {
}
