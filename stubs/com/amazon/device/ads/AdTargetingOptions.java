// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

/** The project sets no targeting, so there is no age, location, floor price or advanced option. */
public class AdTargetingOptions
{
    public int getAge()
    {
        return -1;
    }

    public boolean isGeoLocationEnabled()
    {
        return false;
    }

    public Map<String, String> getCopyOfAdvancedOptions()
    {
        return new HashMap<>();
    }

    public int getFloorPrice()
    {
        return -1;
    }
}
