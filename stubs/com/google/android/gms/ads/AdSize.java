// Stand-in for the AdMob SDK (stubs/, see README): an ad's size in dp, -1 for the full width.
package com.google.android.gms.ads;

public class AdSize {

    public static final int FULL_WIDTH = -1;
    /**
     * The height is fixed at 50 dp here; AdMob's smart banner takes its height from the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
