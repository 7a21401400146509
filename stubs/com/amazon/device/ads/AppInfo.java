// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/** The app's package, read from the package manager. */
class AppInfo
{
    private final Context m_context;

    AppInfo(Context context)
    {
        m_context = context;
    }

    JSONObject getPackageInfoJSON()
    {
        JSONObject json = new JSONObject();
        JSONUtils.put(json, "pn", m_context.getPackageName());
        try
        {
            PackageInfo info = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);
            JSONUtils.put(json, "v", String.valueOf(info.versionCode));
            JSONUtils.put(json, "vn", info.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The package name alone is sent.
        }
        return json;
    }
}
