// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

import android.util.Log;

import com.amazon.insights.error.InsightsError;

public abstract class InsightsCallback<T>
{
    public abstract void onComplete(T result);

    /** Logs the error; subclasses that override it call this through super. */
    public void onError(InsightsError error)
    {
        Log.e("Insights", "Request failed: " + error.getMessage());
    }
}
