// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

class Version
{
    static String getSDKVersion()
    {
        return "adsdk-stand-in-1.0";
    }
}
