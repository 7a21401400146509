package com.amazonaws.android.mobileanalytics;

import com.amazon.insights.Event;

/** Stand-in for the mobile analytics SDK, not the real one: an event as the events service has it. */
public class AnalyticsEvent extends Event
{
    AnalyticsEvent(String name)
    {
        super(name);
    }
}
