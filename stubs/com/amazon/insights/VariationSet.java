package com.amazon.insights;

/** Stand-in for the events and A/B testing service, not the real SDK. */
public class VariationSet
{
    public Variation getVariation(String projectName)
    {
        return new Variation(projectName);
    }
}
