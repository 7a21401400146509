// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

public class AdError
{
    private final String m_message;

    AdError(String message)
    {
        m_message = message;
    }

    public String getMessage()
    {
        return m_message;
    }
}
