// Stand-in for the StartApp SDK (stubs/, see README): no ad server is asked. Its ads are served
// once the SDK has been initialised with an app id in the running application, and fail before.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    private static Context application;
    private static String appId;

    public static void init(Context context, String appId, SDKAdPreferences preferences, boolean returnAds) {
        application = context.getApplicationContext();
        StartAppSDK.appId = appId;
        Log.i("StartApp", "SDK initialized with app id " + appId);
    }

    public static boolean isInitialized(Context context) {
        return application == context.getApplicationContext() && appId != null && !appId.isEmpty();
    }
}
