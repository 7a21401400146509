// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import org.json.JSONException;
import org.json.JSONObject;

class JSONUtils
{
    static void put(JSONObject json, String key, String value)
    {
        try
        {
            json.put(key, value);
        }
        catch (JSONException e)
        {
            Log.d("JSONUtils", "Could not add %s to JSON", key);
        }
    }
}
