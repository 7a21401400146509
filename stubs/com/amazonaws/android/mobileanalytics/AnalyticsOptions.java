package com.amazonaws.android.mobileanalytics;

/** Stand-in for the mobile analytics SDK, not the real one. */
public class AnalyticsOptions
{
    private boolean m_allowsWANDelivery;

    public AnalyticsOptions withAllowsWANDelivery(boolean allowsWANDelivery)
    {
        m_allowsWANDelivery = allowsWANDelivery;
        return this;
    }
}
