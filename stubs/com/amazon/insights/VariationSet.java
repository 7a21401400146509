// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

public class VariationSet
{
    public Variation getVariation(String projectName)
    {
        return new Variation(projectName);
    }
}
