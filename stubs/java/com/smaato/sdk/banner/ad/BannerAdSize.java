// Stand-in for the Smaato SDK (com.smaato.sdk.banner), which no registry here serves.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50(320, 50);

    public final int width;
    public final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
