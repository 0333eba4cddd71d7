// Part of the ad stand-in (ads are not rebuilt here): the ad settings, with no interval set.
package com.lorlenia.zeroinvesttrading.adSetting;

import android.content.Context;

public class AdsPref {

    public AdsPref(Context context) {
    }

    public int getInterstitialAdInterval() {
        return 0;
    }
}
