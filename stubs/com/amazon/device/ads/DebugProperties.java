// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

/** Debug properties are system properties of the same name, such as "debug.appid". */
class DebugProperties
{
    static String getDebugPropertyAsString(String name, String defaultValue)
    {
        return System.getProperty(name, defaultValue);
    }

    static boolean getDebugPropertyAsBoolean(String name, boolean defaultValue)
    {
        String value = System.getProperty(name);
        return (value != null) ? Boolean.parseBoolean(value) : defaultValue;
    }
}
