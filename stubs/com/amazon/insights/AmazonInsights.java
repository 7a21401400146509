// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

import android.content.Context;

/** Events are delivered to logcat, variations come from settings. */
public class AmazonInsights
{
    public static class Credentials
    {
        final String m_publicKey;
        final String m_privateKey;

        Credentials(String publicKey, String privateKey)
        {
            m_publicKey = publicKey;
            m_privateKey = privateKey;
        }
    }

    private final EventClient m_eventClient = new EventClient("Insights");
    private final SessionClient m_sessionClient = new SessionClient("Insights");
    private final ABTestClient m_abTestClient;

    private AmazonInsights(Credentials credentials)
    {
        m_abTestClient = new ABTestClient(credentials);
    }

    public static Credentials newCredentials(String publicKey, String privateKey)
    {
        return new Credentials(publicKey, privateKey);
    }

    public static AmazonInsights newInstance(Credentials credentials, Context context)
    {
        // The context is ignored in this stub, while the real SDK uses it to store events and
        // sessions on the device.
        return new AmazonInsights(credentials);
    }

    public EventClient getEventClient()
    {
        return m_eventClient;
    }

    public SessionClient getSessionClient()
    {
        return m_sessionClient;
    }

    public ABTestClient getABTestClient()
    {
        return m_abTestClient;
    }
}
