// Stand-in for the mobile analytics SDK, not the real one.
package com.amazonaws.android.mobileanalytics;

public class AnalyticsOptions
{
    private boolean m_allowsWANDelivery;

    public AnalyticsOptions withAllowsWANDelivery(boolean allowsWANDelivery)
    {
        m_allowsWANDelivery = allowsWANDelivery;
        return this;
    }
}
