// Part of the ad stand-in (ads are not rebuilt here): told when no ad could be shown.
package com.lorlenia.zeroinvesttrading.adSetting;

public interface AdsNotLoaded {
    void adsNotLoaded();
}
