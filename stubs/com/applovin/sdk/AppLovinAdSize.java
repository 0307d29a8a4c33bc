// Stand-in for the AppLovin SDK (stubs/, see README): a banner's size in dp.
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);
    public static final AppLovinAdSize MREC = new AppLovinAdSize(250);

    public final int height;

    private AppLovinAdSize(int height) {
        this.height = height;
    }
}
