// Stand-in for the retail link service SDK, not the real one.
package com.amazon.device.associates;

import android.app.Activity;

public class AssociatesAPI
{
    private static LinkService s_linkService;

    public static class Config
    {
        final String m_appKey;
        final Activity m_activity;

        public Config(String appKey, Activity activity)
        {
            m_appKey = appKey;
            m_activity = activity;
        }
    }

    public static void initialize(Config config)
    {
        s_linkService = new LinkService(config);
    }

    public static LinkService getLinkService() throws NotInitializedException
    {
        if (s_linkService == null)
            throw new NotInitializedException();
        return s_linkService;
    }
}
