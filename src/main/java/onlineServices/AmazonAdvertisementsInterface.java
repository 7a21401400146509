/*
 * Drives one interstitial ad for native code and opens URLs in an in-app web view activity.
 * Initialise creates the ad with its listener and must run before LoadInterstitialAd or
 * ShowInterstitialAd, which use s_ad without a check. Loading and display finish asynchronously,
 * and the listener forwards loaded, load-failed and dismissed events to the matching native
 * methods. Resume refreshes the stored activity that ShowWebView launches from.
 */
package onlineServices;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

import lorriZo.fAndroidHarness;

public class AmazonAdvertisementsInterface
{		
	/**
	 * Created by Initialise; calling Initialise again replaces both the ad and its listener.
	 */
	static private InterstitialAd s_ad = null;
	public static MyCustomAdListener s_adCallback = null;
	private static Activity s_activity = null;
	
	/**
	 * Only these three events are forwarded. Any other ad callback keeps DefaultAdListener's
	 * behaviour.
	 */
	static class MyCustomAdListener extends DefaultAdListener
	{
		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties)
		{
			AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface NativeOnAdLoaded called.");
			
			AmazonAdvertisementsInterface.NativeOnAdLoaded();

	        AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface NativeOnAdLoaded finished.");
	    }
		
		@Override
        public void onAdFailedToLoad(Ad ad, AdError error)
        {
			AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface onAdFailedToLoad called.");
			// The error message is logged but not passed on, so native code learns only that the
			// load failed.
			AmazonPlatformServicesShared.Log(error.getMessage());
			
			AmazonAdvertisementsInterface.NativeOnAdLoadedFailed();

			AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface onAdFailedToLoad finished.");
        }
		
		@Override
        public void onAdDismissed(Ad ad)
        {
			AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface NativeOnAdDismissed called.");
			
	        AmazonAdvertisementsInterface.NativeOnAdDismissed();

			AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface NativeOnAdDismissed finished.");
        }
	}
	
	public static void Pause()
	{
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface Pause called.");
		
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface Pause finished.");
	}

	public static void Resume(Activity activity)
	{
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface Resume called.");

		// Keeps the latest resumed activity so ShowWebView starts its intent from an activity that
		// is still current.
		s_activity = activity;
		
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface Resume finished.");
	}
	
	public static void Initialise(Activity activity)
	{
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface Initialise called.");

		// add the callback to the ad
		s_adCallback = new MyCustomAdListener();
		s_ad = new InterstitialAd(activity);
		s_ad.setListener(s_adCallback);
		s_activity = activity;
		
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface Initialise finished.");
	}
	
	public static void Shutdown()
	{
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface Shutdown called.");
		
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface Shutdown finished.");
	}
	
    public static native void NativeOnAdLoaded();
    public static native void NativeOnAdDismissed();
    public static native void NativeOnAdLoadedFailed();
	
	public static void LoadInterstitialAd()
	{
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface LoadInterstitialAd called.");
		// Returns before the ad is ready. The result arrives later as NativeOnAdLoaded or
		// NativeOnAdLoadedFailed.
		s_ad.loadAd();
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface LoadInterstitialAd finished.");
	}
	
	public static void ShowInterstitialAd()
	{
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface ShowInterstitialAd called.");
		// Dismissal is reported later through NativeOnAdDismissed.
		s_ad.showAd();
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface ShowInterstitialAd called.");
	}
	
	public static void ShowWebView(String _url)
	{
		AmazonPlatformServicesShared.Log("AmazonAdvertisementsInterface ShowWebView called.");
		
		// The intent targets WebViewActivity through the application context and carries the
		// address under the extra key "URL".
		Intent intent = new Intent(fAndroidHarness.GetApplicationContext(), WebViewActivity.class);
		intent.putExtra("URL", _url);  
		// Requires Initialise or Resume to have set s_activity.
		s_activity.startActivity(intent);
	}
}
