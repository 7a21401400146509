/*
 * Bridges A/B testing and analytics calls from native code to the insights library held in
 * AmazonPlatformServicesShared.s_insightsInstance, which this class reads but never sets. Pause,
 * Resume, Initialise and Shutdown only log. Events go through the instance's event client:
 * CreateEvent builds one, RecordEvent queues it and SubmitEvents sends the queue, and each does
 * nothing when that client is null. RequestVariation fetches a variation set asynchronously on the
 * main thread and reports the outcome through the two native callbacks; native code can then pass
 * the set to GetVariableFromVariationSet to read values.
 */
package onlineServices;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.insights.Event;
import com.amazon.insights.InsightsCallback;
import com.amazon.insights.VariationSet;
import com.amazon.insights.error.InsightsError;

public class AmazonABTestingInterface
{
	public static void Pause()
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface Pause called.");
		
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface Pause finished.");
	}
	
	public static void Resume(Activity activity)
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface Resume called.");
		
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface Resume finished.");
	}
	
	public static void Initialise(Activity activity)
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface Initialise called.");
		
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface Initialise finished.");
	}
	
	public static void Shutdown()
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface Shutdown called.");
		
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface Shutdown finished.");
	}
	
	public static Event CreateEvent(String _eventName)
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface CreateEvent called.");
		
		Event ev = null;
		
		// Requires s_insightsInstance to be set. A null event client yields a null event rather
		// than an exception, so callers must handle null.
		if (AmazonPlatformServicesShared.s_insightsInstance.getEventClient() != null)
		{
			ev = AmazonPlatformServicesShared.s_insightsInstance.getEventClient().createEvent(_eventName);	
		}
		
		return ev;
	}
	
	public static void RecordEvent(Event _ev)
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface RecordEvent called.");

		if (AmazonPlatformServicesShared.s_insightsInstance.getEventClient() != null)
		{
			// _ev is passed on without a check, so a null returned by CreateEvent reaches the
			// event client unchanged.
			AmazonPlatformServicesShared.s_insightsInstance.getEventClient().recordEvent(_ev);	
		}

		AmazonPlatformServicesShared.Log("AmazonABTestingInterface RecordEvent finished.");		
	}
	
	public static void SubmitEvents()
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface SubmitEvents called.");

		if (AmazonPlatformServicesShared.s_insightsInstance.getEventClient() != null)
		{
			AmazonPlatformServicesShared.s_insightsInstance.getEventClient().submitEvents();	
		}
		
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface SubmitEvents finished.");		
	}
	
	public static void GetVariation(String variableKey)
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface GetVariation called.");

		if (AmazonPlatformServicesShared.s_insightsInstance.getEventClient() != null)
		{
			AmazonPlatformServicesShared.s_insightsInstance.getEventClient().submitEvents();	
		}
		
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface GetVariation finished.");		
	
	}
	
	public static String GetVariableFromVariationSet(VariationSet set, String variationName, String variableName)
	{
		// "DEFAULT" is given as the fallback value for a missing variable, so native code sees
		// that literal string rather than null.
		String returnVar = set.getVariation(variationName).getVariableAsString(variableName, "DEFAULT");
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface GetVariable " + variationName + ":" + variableName + "=" + returnVar);
		
		return returnVar;
	}
	
	public static native void NativeOnVariationRequestError(String _variationName);
	public static native void NativeOnVariationRequestComplete(String _variationName, VariationSet _variationSet);
	
	public static void RequestVariation(String _variationName)
	{
		AmazonPlatformServicesShared.Log("AmazonABTestingInterface RequestVariation called.");
		
		// Without an insights instance no request is made and neither native callback fires, so
		// native code must not wait for one.
		if (AmazonPlatformServicesShared.s_insightsInstance == null)
		{
			AmazonPlatformServicesShared.Log("AmazonABTestingInterface RequestVariation finished without request.");
			return;
		}
		
		// Copied into a final local so the anonymous Runnable and callback can capture it. The
		// same name is passed back to native code with either outcome.
		final String variationName = _variationName;
		
		// The variation request is made on the main thread
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable()
		{
			public void run()
			{
				// s_insightsInstance is read again when the runnable runs, not at the time it was
				// checked above.
				AmazonPlatformServicesShared.s_insightsInstance.getABTestClient().getVariations(variationName).setCallback(new InsightsCallback<VariationSet>()
				{ 
					public void onComplete(VariationSet _variationSet)
		            {
						AmazonABTestingInterface.NativeOnVariationRequestComplete(variationName, _variationSet);
		            }	
		        	
					@Override
					public void onError(InsightsError e)
					{
						// Runs the default error handling first and then reports the failure. No
						// variation set is passed on error.
						super.onError(e);
						AmazonABTestingInterface.NativeOnVariationRequestError(variationName);
					}
				});
			}
		};
		
		// post only queues the runnable, so the log below means the request was scheduled, not
		// answered.
		mainHandler.post(myRunnable);

		AmazonPlatformServicesShared.Log("AmazonABTestingInterface RequestVariation finished.");
	}

}
