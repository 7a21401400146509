// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

/** Settings that the app registered. */
class Settings
{
    private static final Settings s_instance = new Settings();

    private final Map<String, Boolean> m_booleans = new HashMap<>();

    static Settings getInstance()
    {
        return s_instance;
    }

    void putBoolean(String key, boolean value)
    {
        m_booleans.put(key, value);
    }

    boolean getBoolean(String key, boolean defaultValue)
    {
        Boolean value = m_booleans.get(key);
        return (value != null) ? value : defaultValue;
    }
}
