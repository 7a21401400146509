// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights.error;

public class InsightsError
{
    private final String m_message;

    public InsightsError(String message)
    {
        m_message = message;
    }

    public String getMessage()
    {
        return m_message;
    }
}
