// Stand-in for the AdMob SDK (stubs/, see README): the amber view that AdView and NativeExpressAdView
// share. A load reports on the main looper, so a listener set right after loadAd still hears it;
// each result is logged under "AdMob".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

abstract class BaseAdView extends FrameLayout {

    private final String kind;
    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context, String kind) {
        super(context);
        setBackgroundColor(0xFFFFE082);
        this.kind = kind;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean served = AdRequest.served(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    Log.i("AdMob", kind + " shown");
                    if (adListener != null) adListener.onAdLoaded();
                } else {
                    Log.w("AdMob", kind + " failed: no ad unit id");
                    if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /**
     * This stub only drops the children; AdMob's destroy ends the ad view, which is no longer to
     * be used afterwards.
     */
    public void destroy() {
        removeAllViews();
    }
}
