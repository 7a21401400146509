package onlineServices;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.associates.AssociatesAPI;
import com.amazon.insights.AmazonInsights;
import com.amazonaws.android.auth.CognitoCredentialsProvider;
import com.amazonaws.android.mobileanalytics.AmazonMobileAnalytics;
import com.amazonaws.android.mobileanalytics.AnalyticsOptions;
import com.amazonaws.android.mobileanalytics.InitializationException;

import lorriZo.fAndroidHarness;

import java.util.EnumSet;

/**
 * Basic class to house the Java version of our Amazon AWS Analaytics, Mobile Insights, Associates and GameCircle API wrappers.
 */
public class AmazonPlatformServicesShared {

    public static boolean s_enableLogging = false;

    /**
     * Debug logging wrapper (will output if logging is enabled).
     * @param messageText Text to log
     */
    public static void Log(String messageText)
    {
        if (s_enableLogging)
        {
            Log.d("GameServices", messageText);
        }
    }

    /**
     * Instance of mobile analaytics event client.
     */
    public static AmazonMobileAnalytics s_awsAnalyticsClient = null;

    /**
     * Instance of Amazon Mobile Insights client.
     */
    public static AmazonInsights s_insightsInstance = null;

    // Game features we want to enable:
    private static EnumSet<AmazonGamesFeature> s_agsGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements);

    public static AmazonGamesClient s_agsClient = null;

    /**
     * Function called once GameCircle determines whether or not it is suppported.
     * @param success True if GameCircle is supported by the device, False otherwise.
     */
    public static native void NativeOnGameCircleInitialised(boolean success);

    public static AmazonGamesCallback s_agsInitCallback = new AmazonGamesCallback()
    {
        @Override
        public void onServiceNotReady(AmazonGamesStatus status)
        {
            AmazonPlatformServicesShared.Log("GameCircle failed to initialise: " + status.toString());
            AmazonPlatformServicesShared.NativeOnGameCircleInitialised(false);
        }
        @Override
        public void onServiceReady(AmazonGamesClient client)
        {
            AmazonPlatformServicesShared.Log("GameCircle onServiceReady");
            s_agsClient = client;
            client.initializeJni();
            AmazonPlatformServicesShared.Log("GameCircle onServiceReady initialised and good to go!");
            AmazonPlatformServicesShared.NativeOnGameCircleInitialised(true);
            AmazonPlatformServicesShared.Log("GameCircleInterface Initialise finished.");
        }
    };

    /**
     * Symmetric to any activity Resume event.
     */
    public static void Pause()
    {
        AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Pause called.");

        if (s_insightsInstance != null)
        {
            s_insightsInstance.getEventClient().submitEvents();
            s_insightsInstance.getSessionClient().pauseSession();
        }

        if (s_awsAnalyticsClient != null)
        {
            s_awsAnalyticsClient.getEventClient().submitEvents();
            s_awsAnalyticsClient.getSessionClient().pauseSession();
        }

        if (s_agsClient != null)
        {
            s_agsClient.release();
        }

        AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Pause finished.");
    }

    /**
     * Symmetric to any activity Pause event.
     */
    public static void Resume(Activity activity)
    {
        AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Resume called.");

        if (s_awsAnalyticsClient != null)
        {
            s_awsAnalyticsClient.getSessionClient().resumeSession();
        }

        if (s_insightsInstance != null)
        {
            s_insightsInstance.getSessionClient().resumeSession();
        }

        AmazonPlatformServicesShared.Log("GameCircleInterface Resume called.");
        InitialiseGameCircle(activity);
        AmazonPlatformServicesShared.Log("GameCircleInterface Resume finished.");

        AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Resume finished.");
    }

    /**
     * Initialise this instance of GameCircle. Initialising is an asynchronous process that won't complete until we return control to Java.
     */
    public static void InitialiseGameCircle(final Activity activity)
    {
        AmazonPlatformServicesShared.Log("GameCircleInterface Initialise called.");

        // Use a handler to get access to the main thread.  This is required any time the AmazonGamesClient is initialized.
        // The call to initialize must be done on the main thread as it requires an activity.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // Init the GameCircle services:
                AmazonGamesClient.initialize(activity, s_agsInitCallback, s_agsGameFeatures);
            }
        });
    }

    /**
     * Performs any initialisation required for the Amazon Web Services and GameCircle interface.
     * @param activity Android main activity.
     * @param enableLogging Enables debug logging.
     * @param isAndroidTesting Enables Amazon Ads testing mode.
     * @param androidAdsAppKey Amazon ADS API app key.
     * @param androidAwsAccessKey Amazon Mobile Insights access key.
     * @param androidAwsSecretKey Amazon Mobile Insights secret key.
     * @param androidCognitoAccountId Cognito Account id.
     * @param androidCognitoPoolId Cognito pool id.
     * @param androidCognitoUnauthRoleArn Cognito unauthenticated role arn.
     * @param androidCognitoRoleArn Cognito authenticated role arn.
     */
    public static void Initialise(final Activity activity, boolean enableLogging, boolean isAndroidTesting, final String androidAdsAppKey,
                                  String androidAwsAccessKey, String androidAwsSecretKey,
                                  String androidCognitoAccountId, String androidCognitoPoolId, String androidCognitoUnauthRoleArn, String androidCognitoRoleArn)
    {
        AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Initialise called.");

        s_enableLogging = enableLogging;
        InitialiseGameCircle(activity);

        // Setup central ADS settings:
        AdRegistration.setAppKey(androidAdsAppKey);

        // Enable ads testing mode if requested:
        AdRegistration.enableTesting(isAndroidTesting);

        if (fAndroidHarness.IsApplicationContextInitialised())
        {
            AmazonPlatformServicesShared.Log("AssociatesAPI Initialise called.");

            // Use a handler to get access to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Setup Associates API:
                    AssociatesAPI.initialize(
                            new AssociatesAPI.Config(androidAdsAppKey,
                                       activity)
                                       );
                }
            });

            // Setup Amazon Mobile Insights:
            s_insightsInstance = AmazonInsights.newInstance(AmazonInsights.newCredentials(androidAwsAccessKey, androidAwsSecretKey), fAndroidHarness.GetApplicationContext());

            // Setup Amazon Web Services:
            CognitoCredentialsProvider provider = new CognitoCredentialsProvider(
                    fAndroidHarness.GetApplicationContext(),      // Application context
                    androidCognitoAccountId,                      // AWS account ID
                    androidCognitoPoolId,                         // Identity Pool ID
                    androidCognitoUnauthRoleArn,                  // Unauthenticated Role ARN
                    androidCognitoRoleArn                         // Authenticated Role ARN
                    );

            AnalyticsOptions options;
            try
            {
                options = new AnalyticsOptions();
                options.withAllowsWANDelivery(true);
                s_awsAnalyticsClient = new AmazonMobileAnalytics(provider, fAndroidHarness.GetApplicationContext(), "com.amazon.games.Tales", options);
            }
            catch(InitializationException e)
            {
                AmazonPlatformServicesShared.Log("Failed to initialize Amazon Mobile Analytics.");
                s_awsAnalyticsClient = null;
            }

            AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Initialise finished.");
        }
        else
        {
            AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Failed to Initialised due to lack of context");
        }
    }

    /**
     * Cleanup the Amazon Web Services and Amazon Mobile Insights interfaces.
     */
    public static void Shutdown()
    {
        AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Shutdown called.");

        if (s_awsAnalyticsClient != null)
        {
            s_awsAnalyticsClient.getEventClient().submitEvents();
            s_awsAnalyticsClient = null;
        }
        if (s_insightsInstance != null && s_insightsInstance.getEventClient() != null)
        {
            s_insightsInstance.getEventClient().submitEvents();
            s_insightsInstance = null;
        }

        if (s_agsClient != null)
        {
            AmazonPlatformServicesShared.Log("GameCircleInterface Shutdown called.");
            s_agsClient.shutdown();
            AmazonPlatformServicesShared.Log("GameCircleInterface Shutdown finished.");
            s_agsClient = null;
        }

        AmazonPlatformServicesShared.Log("AmazonPlatformServicesShared Shutdown finished.");
    }
}
