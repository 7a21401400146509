package onlineServices;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.player.PlayerClient;
import com.amazon.ags.api.player.RequestPlayerResponse;

/**
 * Wrapper class to encapsulate our core GameCircle functionality.
 */
public class GameCircleInterface
{
    /**
     * Determine if GameCircle is already initialised.
     * @return True if GameCircle is already initialised, false otherwise.
     */
    public static boolean IsInitialised()
    {
        return AmazonGamesClient.isInitialized();
    }

    /**
     * A callback when the profile becomes signed in.
     * @param alias Returned player alias.
     */
    public static native void NativeOnProfileSignedIn(String alias);

    /**
     * Awards the given achievement.
     * @param achievementId ID of the achievement in the Amazon achievements system (either Mobile Analytics or GameCircle Dashboard).
     */
    public static void AwardAchievement(String achievementId)
    {
        if (AmazonPlatformServicesShared.s_agsClient != null)
        {
            AmazonPlatformServicesShared.s_agsClient.getAchievementsClient().updateProgress(achievementId, 100.0f).setCallback(new AGResponseCallback<UpdateProgressResponse>()
                {
                    @Override
                    public void onComplete(UpdateProgressResponse result)
                    {
                        if (result.isError() == false)
                        {
                            // The result is currently ignored.
                        }
                    }
                });
        }
    }

    /**
     * Sets the progress on the given achievement.
     * @param achievementId ID of the achievement in the Amazon achievements system (either Mobile Analytics or GameCircle Dashboard).
     * @param percentageComplete Percentage complete towards the achievement.
     */
    public static void SetAchievementProgress(String achievementId, float percentageComplete)
    {
        if (AmazonPlatformServicesShared.s_agsClient != null)
        {
            AmazonPlatformServicesShared.s_agsClient.getAchievementsClient().updateProgress(achievementId, percentageComplete).setCallback(new AGResponseCallback<UpdateProgressResponse>()
                {
                    @Override
                    public void onComplete(UpdateProgressResponse result)
                    {
                        if (result.isError() == false)
                        {
                            // The result is currently ignored.
                        }
                    }
                });
        }
    }

    /**
     * Authenticates the local player through GameCircle.
     */
    public static void AuthenticateLocalPlayer()
    {
        AmazonPlatformServicesShared.Log("AuthenticateLocalPlayer called.");

        if (AmazonPlatformServicesShared.s_agsClient == null)
        {
            AmazonPlatformServicesShared.Log("s_agsClient is null.");
            return;
        }
        AmazonPlatformServicesShared.Log("2");

        final PlayerClient pClient = AmazonPlatformServicesShared.s_agsClient.getPlayerClient();

        if (pClient == null)
        {
            AmazonPlatformServicesShared.Log("pClient is null.");
            return;
        }
        AmazonPlatformServicesShared.Log("3");

        AGResponseHandle<RequestPlayerResponse> handle = pClient.getLocalPlayer((Object) null);

        AmazonPlatformServicesShared.Log("4");

        handle.setCallback(new AGResponseCallback<RequestPlayerResponse>()
        {
            @Override
            public void onComplete(RequestPlayerResponse result)
            {
                if (!result.isError())
                {
                    AmazonPlatformServicesShared.Log("AuthenticateLocalPlayer Calling NativeOnProfileSignedIn.");

                    GameCircleInterface.NativeOnProfileSignedIn(result.getPlayer().getAlias());
                    AmazonPlatformServicesShared.Log("AuthenticateLocalPlayer finished.");

                }
                else
                {
                    AmazonPlatformServicesShared.Log("AuthenticateLocalPlayer error." + result.getError());
                    AmazonPlatformServicesShared.Log("AuthenticateLocalPlayer signing in as Offline so we have a profile we can save whispersync data to. Don't like this!");
                    GameCircleInterface.NativeOnProfileSignedIn("OfflinePlayer"); // HACK but at least we get a profile we can cloud save in.
                }
            }
        });

        AmazonPlatformServicesShared.Log("5");
        AmazonPlatformServicesShared.Log("AuthenticateLocalPlayer exited.");
    }

    /**
     * Shows the achievements UI overlay.
     */
    public static void ShowAchievementsUI()
    {
        if (AmazonPlatformServicesShared.s_agsClient != null)
        {
            AmazonPlatformServicesShared.s_agsClient.getAchievementsClient().showAchievementsOverlay();
        }
    }
}
