// Stand-in for the Smaato SDK (com.smaato.sdk.banner), which no registry here serves.
package com.smaato.sdk.banner.widget;

public enum BannerError {
    INVALID_REQUEST
}
