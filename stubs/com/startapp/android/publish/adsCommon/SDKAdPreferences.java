// Stand-in for the StartApp SDK (stubs/, see README): targeting for the SDK's ads.
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {

    public enum Gender { FEMALE }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }
}
