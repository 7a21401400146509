// Stand-in for the mobile analytics SDK, not the real one.
package com.amazonaws.android.mobileanalytics;

import android.content.Context;

import com.amazon.insights.SessionClient;
import com.amazonaws.android.auth.CognitoCredentialsProvider;

/** Events are delivered to logcat under the tag "MobileAnalytics". */
public class AmazonMobileAnalytics
{
    private final EventClient m_eventClient = new EventClient();
    private final SessionClient m_sessionClient = new SessionClient("MobileAnalytics");

    /** Refuses a missing provider or context, an empty app id and a provider with no identity pool. */
    public AmazonMobileAnalytics(CognitoCredentialsProvider provider, Context context, String appId, AnalyticsOptions options)
            throws InitializationException
    {
        if (provider == null || context == null || appId == null || appId.isEmpty()
                || provider.getIdentityPoolId() == null || provider.getIdentityPoolId().isEmpty())
            throw new InitializationException("Mobile analytics needs a context, an app id and an identity pool");
    }

    public EventClient getEventClient()
    {
        return m_eventClient;
    }

    public SessionClient getSessionClient()
    {
        return m_sessionClient;
    }
}
