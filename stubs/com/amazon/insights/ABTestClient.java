// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

import com.amazon.insights.error.InsightsError;

/** The service refuses requests with empty credentials. */
public class ABTestClient
{
    private final AmazonInsights.Credentials m_credentials;

    ABTestClient(AmazonInsights.Credentials credentials)
    {
        m_credentials = credentials;
    }

    public InsightsHandle<VariationSet> getVariations(String... projectNames)
    {
        if (m_credentials.m_publicKey.isEmpty() || m_credentials.m_privateKey.isEmpty())
            return new InsightsHandle<>(null, new InsightsError("The credentials are empty"));
        return new InsightsHandle<>(new VariationSet(), null);
    }
}
