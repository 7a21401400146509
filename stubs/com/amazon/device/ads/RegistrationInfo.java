// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

class RegistrationInfo
{
    private String m_appKey;

    void putAppKey(String appKey)
    {
        m_appKey = appKey;
    }

    String getAppKey()
    {
        return m_appKey;
    }

    /** No device is registered with an ad server here, so there is no ad id. */
    String getAdId()
    {
        return null;
    }
}
