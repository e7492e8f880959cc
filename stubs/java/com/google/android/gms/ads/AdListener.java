// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
// The app only overrides onAdLoaded().
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
