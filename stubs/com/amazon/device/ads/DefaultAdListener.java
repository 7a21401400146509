package com.amazon.device.ads;

/** Stand-in for the ad service SDK, not the real one: a listener that ignores every event until overridden. */
public class DefaultAdListener
{
    public void onAdLoaded(Ad ad, AdProperties adProperties) {}
    public void onAdFailedToLoad(Ad ad, AdError error) {}
    public void onAdDismissed(Ad ad) {}
}
