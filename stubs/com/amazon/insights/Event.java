// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

import java.util.Map;
import java.util.TreeMap;

/** A named event with attributes and metrics; a key set again replaces its value. */
public class Event
{
    private final String m_name;
    private final Map<String, String> m_attributes = new TreeMap<>();
    private final Map<String, Double> m_metrics = new TreeMap<>();

    protected Event(String name)
    {
        m_name = name;
    }

    public void addAttribute(String key, String value)
    {
        m_attributes.put(key, value);
    }

    public void addMetric(String key, Double value)
    {
        m_metrics.put(key, value);
    }

    @Override
    public String toString()
    {
        return m_name + " attributes=" + m_attributes + " metrics=" + m_metrics;
    }
}
