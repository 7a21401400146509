package com.amazon.device.ads;

/** Stand-in for the ad service SDK, not the real one. */
class Version
{
    static String getSDKVersion()
    {
        return "adsdk-stand-in-1.0";
    }
}
