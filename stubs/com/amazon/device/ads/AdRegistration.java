// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

public class AdRegistration
{
    public static void setAppKey(String appKey)
    {
        InternalAdRegistration.getInstance().getRegistrationInfo().putAppKey(appKey);
    }

    public static void enableTesting(boolean enable)
    {
        Settings.getInstance().putBoolean("testingEnabled", enable);
    }
}
