// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class Utils
{
    static boolean isNullOrWhiteSpace(String value)
    {
        return value == null || value.trim().isEmpty();
    }

    static String getURLEncodedString(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }
}
