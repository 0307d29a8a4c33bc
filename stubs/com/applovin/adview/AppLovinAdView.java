// Stand-in for the AppLovin SDK (stubs/, see README): a banner view, blue. A load reports on the main
// looper and is logged under "AppLovin".
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {

    /** The SDK's code for a load before the SDK was initialised. */
    private static final int SDK_DISABLED = -22;

    private AppLovinAdLoadListener listener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        setBackgroundColor(0xFF90CAF9);
        setMinimumHeight(Math.round(size.height * getResources().getDisplayMetrics().density));
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.isInitialized(getContext())) {
                    Log.i("AppLovin", "banner shown");
                    if (listener != null) listener.adReceived(new AppLovinAd() {});
                } else {
                    Log.w("AppLovin", "banner failed: SDK not initialized");
                    if (listener != null) listener.failedToReceiveAd(SDK_DISABLED);
                }
            }
        });
    }
}
