package cn.drabevex.shaoxiang.wxapi;

import cn.drabevex.easyandroid.util.weixin.WXAPIActivity;

/**
 * WeChat answers login and share requests at "&lt;package&gt;.wxapi.WXEntryActivity".
 */
public class WXEntryActivity extends WXAPIActivity {
}
