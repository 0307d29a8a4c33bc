// Stand-in for the StartApp SDK (stubs/, see README): full-screen, splash and exit ads. Each show
// and each failure is logged under "StartApp"; a splash load reports on the main looper.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
        super(context);
    }

    /** The stand-in shows no splash of its own, so there is none to turn off. */
    public static void disableSplash() {
    }

    public void loadSplash(AdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StartAppSDK.isInitialized(context)) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    Log.w("StartApp", "splash failed: SDK not initialized");
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public void showAd() {
        show(context, "splash");
    }

    public static void showAd(Context context) {
        show(context, "interstitial");
    }

    public static void onBackPressed(Context context) {
        show(context, "exit ad");
    }

    private static void show(Context context, String kind) {
        if (StartAppSDK.isInitialized(context)) Log.i("StartApp", kind + " shown");
        else Log.w("StartApp", kind + " failed: SDK not initialized");
    }
}
