package com.amazon.device.ads;

/** Stand-in for the ad service SDK, not the real one: an ad that a listener hears about. */
public interface Ad
{
}
