// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.player.PlayerClient;
import com.amazon.ags.api.whispersync.WhispersyncClient;

import java.util.EnumSet;

/**
 * The service is always ready, and answers come back on the main looper as the real service's do.
 */
public class AmazonGamesClient
{
    private static AmazonGamesClient s_client;
    private static final WhispersyncClient s_whispersyncClient = new WhispersyncClient();

    private final AchievementsClient m_achievementsClient;
    private final PlayerClient m_playerClient = new PlayerClient();

    private AmazonGamesClient(Activity activity)
    {
        m_achievementsClient = new AchievementsClient(activity);
    }

    public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
    {
        final AmazonGamesClient client = (s_client != null) ? s_client : new AmazonGamesClient(activity);
        s_client = client;
        new Handler(Looper.getMainLooper()).post(() -> callback.onServiceReady(client));
    }

    public static boolean isInitialized()
    {
        return s_client != null;
    }

    public static WhispersyncClient getWhispersyncClient()
    {
        return s_whispersyncClient;
    }

    /** The real client binds its own native methods here; the stand-in has none. */
    public void initializeJni()
    {
    }

    /** Lets go of the service until the next initialize. */
    public void release()
    {
        if (s_client == this)
            s_client = null;
    }

    public void shutdown()
    {
        release();
    }

    public AchievementsClient getAchievementsClient()
    {
        return m_achievementsClient;
    }

    public PlayerClient getPlayerClient()
    {
        return m_playerClient;
    }
}
