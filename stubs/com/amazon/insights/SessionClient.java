// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

import android.util.Log;

/** A usage session that pauses and resumes with the app. */
public class SessionClient
{
    private final String m_logTag;

    public SessionClient(String logTag)
    {
        m_logTag = logTag;
    }

    public void pauseSession()
    {
        Log.i(m_logTag, "Session paused");
    }

    public void resumeSession()
    {
        Log.i(m_logTag, "Session resumed");
    }
}
