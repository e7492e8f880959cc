// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
// Sizes are in dp; FULL_WIDTH / AUTO_HEIGHT mark sizes that follow the screen.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /** A banner as wide as given (dp), its height a sixth of that, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = Math.max(50, Math.min(90, width / 6));
        return new AdSize(width, height);
    }
}
