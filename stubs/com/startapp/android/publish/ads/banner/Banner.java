// Stand-in for the StartApp SDK (stubs/, see README): a banner view, green, served once the SDK has been
// initialised; the result is logged under "StartApp".
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
        setBackgroundColor(0xFFA5D6A7);
        if (StartAppSDK.isInitialized(context)) Log.i("StartApp", "banner shown");
        else Log.w("StartApp", "banner failed: SDK not initialized");
    }
}
