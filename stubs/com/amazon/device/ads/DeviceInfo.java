// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/** What the ad request says of the device, read from the device. */
class DeviceInfo
{
    private final Context m_context;

    DeviceInfo(Context context)
    {
        m_context = context;
    }

    static String getUserAgentString()
    {
        return System.getProperty("http.agent");
    }

    static String getMake()
    {
        return Build.MANUFACTURER;
    }

    static String getModel()
    {
        return Build.MODEL;
    }

    static String getOS()
    {
        return "Android";
    }

    static String getOSVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /** "widthxheight" in pixels, as the display is now turned. */
    String getScreenSize(Context context, String orientation)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    String getScalingFactorAsString()
    {
        return String.valueOf(m_context.getResources().getDisplayMetrics().density);
    }

    String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    String getCountry()
    {
        return Locale.getDefault().getCountry();
    }

    String getCarrier()
    {
        TelephonyManager telephony = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
        return (telephony != null) ? telephony.getNetworkOperatorName() : null;
    }

    /** "Wifi" on Wi-Fi, the mobile network's subtype number otherwise, null with no network. */
    String getConnectionType(Context context)
    {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null)
            return null;
        return (info.getType() == ConnectivityManager.TYPE_WIFI) ? "Wifi" : String.valueOf(info.getSubtype());
    }

    String getOrientation(Context context)
    {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait";
    }

    String getUdidSha1()
    {
        return hashOfDeviceId("SHA-1");
    }

    String getUdidMd5()
    {
        return hashOfDeviceId("MD5");
    }

    /** The device id hashed with the given algorithm, in hex, or null when the device has no id. */
    private String hashOfDeviceId(String algorithm)
    {
        String id = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null)
            return null;
        try
        {
            return new BigInteger(1, MessageDigest.getInstance(algorithm).digest(id.getBytes())).toString(16);
        }
        catch (NoSuchAlgorithmException e)
        {
            return null;
        }
    }
}
