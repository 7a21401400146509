// Stand-in for the mobile analytics SDK, not the real one.
package com.amazonaws.android.mobileanalytics;

import com.amazon.insights.Event;

/** An event as the events service has it. */
public class AnalyticsEvent extends Event
{
    AnalyticsEvent(String name)
    {
        super(name);
    }
}
