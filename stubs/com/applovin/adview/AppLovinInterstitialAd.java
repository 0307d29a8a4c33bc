// Stand-in for the AppLovin SDK (stubs/, see README): a full-screen ad, ready once the SDK has
// been initialised. A show is logged under "AppLovin".
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return AppLovinSdk.isInitialized(context);
    }

    public static void show(Context context) {
        if (isAdReadyToDisplay(context)) Log.i("AppLovin", "interstitial shown");
        else Log.w("AppLovin", "interstitial failed: SDK not initialized");
    }
}
