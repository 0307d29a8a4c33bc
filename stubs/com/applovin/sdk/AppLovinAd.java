// Stand-in for the AppLovin SDK (stubs/, see README): a loaded ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
