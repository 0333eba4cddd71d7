// Part of the ad stand-in (ads are not rebuilt here): the ad placement names.
package com.lorlenia.zeroinvesttrading.adSetting;

public class Constant {

    public static final String INTERSTITIAL_POST_LIST = "interstitial_post_list";
}
