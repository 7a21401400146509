// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

/**
 * Each option is a system property with a default; the ad server's host is this machine unless
 * "ads.aaxHostname" names another.
 */
class Configuration
{
    private static final Configuration s_instance = new Configuration();

    enum ConfigOption
    {
        SEND_GEO("ads.sendGeo", "false"),
        AAX_HOSTNAME("ads.aaxHostname", "localhost");

        private final String m_property;
        private final String m_defaultValue;

        ConfigOption(String property, String defaultValue)
        {
            m_property = property;
            m_defaultValue = defaultValue;
        }
    }

    static Configuration getInstance()
    {
        return s_instance;
    }

    String getString(ConfigOption option)
    {
        return System.getProperty(option.m_property, option.m_defaultValue);
    }

    boolean getBoolean(ConfigOption option)
    {
        return Boolean.parseBoolean(getString(option));
    }
}
