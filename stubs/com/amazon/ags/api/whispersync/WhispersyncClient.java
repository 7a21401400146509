// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api.whispersync;

import android.os.Handler;
import android.os.Looper;

/** flush pushes the pending data, and a set listener hears that it reached the cloud. */
public class WhispersyncClient
{
    private WhispersyncEventListener m_listener;

    public void setWhispersyncEventListener(WhispersyncEventListener listener)
    {
        m_listener = listener;
    }

    public void flush()
    {
        final WhispersyncEventListener listener = m_listener;
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(listener::onDataUploadedToCloud);
    }
}
