// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

/** One ad slot's data. */
class AdData
{
    private final int m_slotId;
    private final String m_requestedAdSize;
    private final MetricsCollector m_metricsCollector = new MetricsCollector();
    private String m_connectionType;
    private int m_screenWidth;
    private int m_screenHeight;

    AdData(int slotId, String requestedAdSize)
    {
        m_slotId = slotId;
        m_requestedAdSize = requestedAdSize;
    }

    int getSlotId()
    {
        return m_slotId;
    }

    MetricsCollector getMetricsCollector()
    {
        return m_metricsCollector;
    }

    void setConnectionType(String connectionType)
    {
        m_connectionType = connectionType;
    }

    void setScreenWidth(int width)
    {
        m_screenWidth = width;
    }

    void setScreenHeight(int height)
    {
        m_screenHeight = height;
    }

    String getRequestedAdSize()
    {
        return m_requestedAdSize;
    }

    /** An ad may fill the screen: its size once known, else none. */
    String getMaxSize()
    {
        return (m_screenWidth > 0 && m_screenHeight > 0) ? m_screenWidth + "x" + m_screenHeight : null;
    }
}
