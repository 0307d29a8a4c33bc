// Stand-in for the AdMob SDK (stubs/, see README): a native ad view. Its ads carry no video.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context, "native");
    }

    /**
     * Ignored here, unlike AdMob's view.
     */
    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
