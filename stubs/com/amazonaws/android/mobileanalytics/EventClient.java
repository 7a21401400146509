// Stand-in for the mobile analytics SDK, not the real one.
package com.amazonaws.android.mobileanalytics;

/** Records and delivers events as the events service does. */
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
