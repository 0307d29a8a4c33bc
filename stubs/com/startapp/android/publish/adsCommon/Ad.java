// Stand-in for the StartApp SDK (stubs/, see README): an ad of the SDK's.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class Ad {

    protected final Context context;

    public Ad(Context context) {
        this.context = context;
    }
}
