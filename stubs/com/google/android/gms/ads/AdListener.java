// Stand-in for the AdMob SDK (stubs/, see README): the callbacks of an ad's load and close.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
