package com.amazonaws.android.mobileanalytics;

/** Stand-in for the mobile analytics SDK, not the real one: records and delivers events as the events service does. */
public class EventClient extends com.amazon.insights.EventClient
{
    EventClient()
    {
        super("MobileAnalytics");
    }

    @Override
    public AnalyticsEvent createEvent(String name)
    {
        return new AnalyticsEvent(name);
    }
}
