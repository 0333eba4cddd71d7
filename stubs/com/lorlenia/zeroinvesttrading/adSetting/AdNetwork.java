// Stand-in for the app's ad network (ads are not rebuilt here): no interstitial ever loads, so showing one
// hands straight on to adsNotLoaded().
package com.lorlenia.zeroinvesttrading.adSetting;

import android.app.Activity;

public class AdNetwork {

    /** Told when a shown interstitial is closed. */
    public interface InterstitialListener {
        void onInterstitialClosed();
    }

    public AdNetwork(Activity activity) {
    }

    public void loadInterstitialAdNetwork(String placement, InterstitialListener listener) {
    }

    public void showInterstitialAdNetwork(String placement, int interval, AdsNotLoaded adsNotLoaded) {
        adsNotLoaded.adsNotLoaded();
    }
}
