// Stand-in for the events and A/B testing service, not the real SDK.
package com.amazon.insights;

import android.os.Handler;
import android.os.Looper;

import com.amazon.insights.error.InsightsError;

/** Hands a request's result, or its error, to the callback on the main looper. */
public class InsightsHandle<T>
{
    private final T m_result;
    private final InsightsError m_error;

    InsightsHandle(T result, InsightsError error)
    {
        m_result = result;
        m_error = error;
    }

    public void setCallback(final InsightsCallback<T> callback)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_error != null)
                callback.onError(m_error);
            else
                callback.onComplete(m_result);
        });
    }
}
