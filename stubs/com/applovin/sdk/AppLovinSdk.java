// Stand-in for the AppLovin SDK (stubs/, see README): no ad server is asked. Its ads load once the
// SDK has been initialised in the running application, and fail before.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

    private static Context application;

    public static void initializeSdk(Context context) {
        application = context.getApplicationContext();
        Log.i("AppLovin", "SDK initialized");
    }

    public static boolean isInitialized(Context context) {
        return application != null && application == context.getApplicationContext();
    }
}
