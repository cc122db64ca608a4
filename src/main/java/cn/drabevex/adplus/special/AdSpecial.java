/*
 * Adds nothing to Special; the banner, native, interstitial and splash classes in this package
 * take it as their ad data.
 */
package cn.drabevex.adplus.special;

import cn.drabevex.android.special.Special;

public class AdSpecial extends Special {
}
