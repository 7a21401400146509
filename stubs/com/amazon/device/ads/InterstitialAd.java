// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * loadAd builds the real AdRequest, and the plain ad service answers from its body: a request that
 * names an app ("appId") gets an ad, any other fails. showAd shows a placeholder ad; closing it
 * dismisses the ad.
 */
public class InterstitialAd implements Ad
{
    private static final int SLOT_ID = 1;

    private final Activity m_activity;
    private DefaultAdListener m_listener = new DefaultAdListener();
    private boolean m_loaded;

    public InterstitialAd(Activity activity)
    {
        m_activity = activity;
        InternalAdRegistration.getInstance().setApplicationContext(activity.getApplicationContext());
    }

    public void setListener(DefaultAdListener listener)
    {
        m_listener = listener;
    }

    public boolean loadAd()
    {
        AdTargetingOptions options = new AdTargetingOptions();
        AdRequest request = new AdRequest(options, m_activity);
        request.putSlot(new AdRequest.LOISlot(new AdData(SLOT_ID, "interstitial"), options, "interstitial"));
        WebRequest webRequest = request.getWebRequest();
        webRequest.log();

        boolean hasApp;
        try
        {
            hasApp = !Utils.isNullOrWhiteSpace(new JSONObject(webRequest.getRequestBodyString()).optString("appId", null));
        }
        catch (JSONException e)
        {
            hasApp = false;
        }
        m_loaded = hasApp;

        final boolean loaded = hasApp;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loaded)
                m_listener.onAdLoaded(this, new AdProperties());
            else
                m_listener.onAdFailedToLoad(this, new AdError("The ad request names no app"));
        });
        return true;
    }

    /** Shows the loaded ad once; false when no ad is loaded. */
    public boolean showAd()
    {
        if (!m_loaded)
            return false;
        m_loaded = false;

        m_activity.runOnUiThread(() -> new AlertDialog.Builder(m_activity)
                .setTitle("Advertisement")
                .setMessage("Placeholder ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(dialog -> m_listener.onAdDismissed(this))
                .show());
        return true;
    }
}
