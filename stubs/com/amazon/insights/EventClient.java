// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps recorded events until submitEvents delivers them, one log line each. */
public class EventClient
{
    private final String m_logTag;
    private final List<Event> m_recorded = new ArrayList<>();

    protected EventClient(String logTag)
    {
        m_logTag = logTag;
    }

    public Event createEvent(String name)
    {
        return new Event(name);
    }

    public void recordEvent(Event event)
    {
        m_recorded.add(event);
    }

    public void submitEvents()
    {
        for (Event event : m_recorded)
            Log.i(m_logTag, "Delivered event " + event);
        m_recorded.clear();
    }
}
