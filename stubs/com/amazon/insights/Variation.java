// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

/** A project's variables are the system properties "insights.<project>.<variable>". */
public class Variation
{
    private final String m_projectName;

    Variation(String projectName)
    {
        m_projectName = projectName;
    }

    public String getVariableAsString(String variableName, String defaultValue)
    {
        return System.getProperty("insights." + m_projectName + "." + variableName, defaultValue);
    }
}
