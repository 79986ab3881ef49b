/*
 * Stand-in for the ad service (interstitial ads), which is not rebuilt here: it loads and shows no
 * ad, so the activity that calls it goes on as it would after a closed ad.
 */
package com.dranerel.officetradechart;

import android.app.Activity;

public class ADHelper {
    public static void settingAdmob(Activity activity) {
    }

    public static void loadAdmobInterstitialAd(Activity activity) {
    }

    public static void displayInterstitial(Activity activity) {
    }
}
