// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
// Only the members the app calls: an empty request built by AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
