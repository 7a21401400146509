// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position, if it may be read. */
class AdLocation
{
    Location getLocation(Context context)
    {
        try
        {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        catch (SecurityException e)
        {
            return null;
        }
    }
}
