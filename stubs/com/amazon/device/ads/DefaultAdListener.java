// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

/** A listener that ignores every event until overridden. */
public class DefaultAdListener
{
    public void onAdLoaded(Ad ad, AdProperties adProperties) {}
    public void onAdFailedToLoad(Ad ad, AdError error) {}
    public void onAdDismissed(Ad ad) {}
}
