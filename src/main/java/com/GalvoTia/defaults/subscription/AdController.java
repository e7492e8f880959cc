package com.GalvoTia.defaults.subscription;

/**
 * What the subscription rows ask of their screen: remove its ads once a subscription is active,
 * load them again when none is.
 */
public interface AdController {
    void clearAds();

    void reloadAds();
}
