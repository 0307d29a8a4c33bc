// Stand-in for the AdMob SDK (stubs/, see README): a banner view.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context, "banner");
    }

    /**
     * Does nothing in this stub; AdMob's view pauses its processing.
     */
    public void pause() {
    }

    public void resume() {
    }
}
