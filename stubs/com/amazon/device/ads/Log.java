// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

/** The SDK's logging, formatted into logcat. */
class Log
{
    static void d(String tag, String format, Object... args)
    {
        android.util.Log.d(tag, String.format(format, args));
    }
}
