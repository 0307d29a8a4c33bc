// Stand-in for the AdMob SDK (stubs/, see README): how a native ad's video starts; the
// stand-in's ads have none.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        /**
         * Ignored, unlike AdMob's builder.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
