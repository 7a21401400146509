/*
 * Robolectric tests that drive the engine's online-service bridges: games sign-in and
 * achievements, cloud sync, interstitial ads and their web page, retail links, A/B variations and
 * analytics. Each test checks what reaches the engine. Each test starts from a freshly launched
 * activity with every service initialised. Results are read from two places: the engine callbacks
 * returned by engineLog, and the Android log split by tag through ShadowLog. Service answers are
 * posted to the main looper, so tests idle it before reading either log; without that, callbacks
 * stay queued and the lists come back short.
 */
package onlineServices;

import static android.os.Looper.getMainLooper;
import static com.amazon.games.Tales.Start.engineLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.whispersync.FailReason;
import com.amazon.device.associates.AssociatesAPI;
import com.amazon.games.Tales.Start;
import com.amazon.insights.InsightsCallback;
import com.amazon.insights.VariationSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineServicesTest
{
    /**
     * The activity is launched anew before each test, and initialise passes it to the services as
     * their context for dialogs and started activities.
     */
    private Activity m_app;

    @Before
    public void start() throws Exception
    {
        m_app = Start.launch("").get();
        initialise("ads-key", "access", "pool");
        // Clearing after initialise drops its NativeOnGameCircleInitialised entry, since engineLog
        // reads the same log that ShadowLog.clear empties, as the tests that clear and then
        // re-initialise show.
        ShadowLog.clear();
    }

    /** Initialises the services as the engine does, with the given ads key, insights access key and identity pool. */
    private void initialise(String adsKey, String accessKey, String pool)
    {
        AmazonPlatformServicesShared.Initialise(m_app, true, true, adsKey, accessKey, "secret", "account", pool, "unauth-role", "auth-role");
        // The games client posts its ready callback to the main looper; idling delivers it, so the
        // services count as initialised when this returns.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs pending main-looper work first, then returns every engine callback logged since the
     * last clear.
     */
    private List<String> idleAndLog()
    {
        shadowOf(getMainLooper()).idle();
        return engineLog();
    }

    private static List<String> logFor(String tag)
    {
        // Messages logged under one tag, in order of logging.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    @Test
    public void servicesSetUpPauseResumeAndShutDown()
    {
        ShadowLog.clear();
        initialise("ads-key", "access", "pool");
        // Exactly one engine callback: the games client reported ready during initialise.
        assertEquals(Arrays.asList("NativeOnGameCircleInitialised(true)"), engineLog());
        assertTrue(GameCircleInterface.IsInitialised());
        assertNotNull(AmazonPlatformServicesShared.s_insightsInstance);
        assertNotNull(AmazonPlatformServicesShared.s_awsAnalyticsClient);

        AmazonPlatformServicesShared.Pause();
        assertFalse(GameCircleInterface.IsInitialised());
        AmazonPlatformServicesShared.Resume(m_app);
        // Resume initialises the games client again, and its ready callback needs this idle before
        // IsInitialised turns true.
        shadowOf(getMainLooper()).idle();
        assertTrue(GameCircleInterface.IsInitialised());
        assertEquals(Arrays.asList("Session paused", "Session resumed"), logFor("Insights"));
        assertEquals(Arrays.asList("Session paused", "Session resumed"), logFor("MobileAnalytics"));
        // Two entries: the ready callback from setup and the one from Resume.
        assertEquals(2, engineLog().size());

        AmazonPlatformServicesShared.Shutdown();
        assertFalse(GameCircleInterface.IsInitialised());
        assertNull(AmazonPlatformServicesShared.s_insightsInstance);
        assertNull(AmazonPlatformServicesShared.s_awsAnalyticsClient);

        // Analytics without an identity pool cannot start.
        initialise("ads-key", "access", "");
        // With an empty pool no analytics client is made, and CreateEvent then returns null rather
        // than an event.
        assertNull(AmazonPlatformServicesShared.s_awsAnalyticsClient);
        assertNull(AmazonWebServicesInterface.CreateEvent("win"));
    }

    @Test
    public void achievementsAreKeptAndSignInGivesTheAlias()
    {
        GameCircleInterface.AwardAchievement("first_win");
        GameCircleInterface.SetAchievementProgress("explorer", 40f);
        GameCircleInterface.ShowAchievementsUI();
        shadowOf(getMainLooper()).idle();
        // The dialog rows read "id: percent%", kept in id order; AwardAchievement is expected to
        // record 100 percent.
        List<CharSequence> shown = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertTrue(shown.contains("first_win: 100.0%"));
        assertTrue(shown.contains("explorer: 40.0%"));

        System.setProperty("ags.player.alias", "Hero");
        GameCircleInterface.AuthenticateLocalPlayer();
        // Idling before clearing the property lets the first sign-in finish while the alias is
        // still set.
        shadowOf(getMainLooper()).idle();
        System.clearProperty("ags.player.alias");
        GameCircleInterface.AuthenticateLocalPlayer();
        // The second sign-in has no alias, and the engine is still expected to hear of one, named
        // OfflinePlayer.
        assertEquals(Arrays.asList("NativeOnProfileSignedIn(Hero)", "NativeOnProfileSignedIn(OfflinePlayer)"), idleAndLog());

        // Without a games client no one signs in.
        AmazonPlatformServicesShared.Shutdown();
        // Clears the sign-in entries so that an empty list proves no new callback was logged.
        ShadowLog.clear();
        GameCircleInterface.AuthenticateLocalPlayer();
        assertEquals(Arrays.asList(), idleAndLog());
    }

    @Test
    public void cloudSyncEventsReachTheEngineUntilShutdown()
    {
        AmazonCloudInterface.Initialise(m_app);
        // flush only posts onDataUploadedToCloud when a listener is set, so Initialise must come
        // first for that entry to appear.
        AmazonGamesClient.getWhispersyncClient().flush();
        shadowOf(getMainLooper()).idle();
        // The stored callback is driven directly to simulate new cloud data and a failed sync.
        AmazonCloudInterface.s_whisperSyncCallback.onNewCloudData();
        AmazonCloudInterface.s_whisperSyncCallback.onSyncFailed(FailReason.SERVICE_UNAVAILABLE);

        AmazonCloudInterface.Shutdown();
        // The expected list shows that events raised before Shutdown still reach the engine.
        assertEquals(Arrays.asList("NativeOnDataUploadedToCloud()", "NativeOnNewCloudData()", "NativeOnSyncFailed()"), idleAndLog());
    }

    @Test
    public void adsLoadFromTheirRequestShowAndDismiss() throws Exception
    {
        AmazonAdvertisementsInterface.Initialise(m_app);
        AmazonAdvertisementsInterface.LoadInterstitialAd();
        assertEquals(Arrays.asList("NativeOnAdLoaded()"), idleAndLog());
        String sent = logFor("AdRequest").get(0);
        // The logged request has text before its JSON body, so parsing starts at the first brace.
        JSONObject body = new JSONObject(sent.substring(sent.indexOf('{')));
        assertEquals("ads-key", body.getString("appId"));
        assertEquals("true", body.getString("isTest"));
        assertEquals("interstitial", body.getJSONArray("slots").getJSONObject(0).getString("slot"));
        assertEquals("Android", body.getJSONObject("dinfo").getString("os"));

        AmazonAdvertisementsInterface.ShowInterstitialAd();
        shadowOf(getMainLooper()).idle();
        // Pressing the dialog's positive button dismisses the ad, which is expected to log
        // NativeOnAdDismissed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("NativeOnAdLoaded()", "NativeOnAdDismissed()"), idleAndLog());

        ShadowLog.clear();
        initialise("", "access", "pool");
        AmazonAdvertisementsInterface.LoadInterstitialAd();
        // An empty ads key makes the load fail; the list starts with the ready callback from this
        // initialise because the log was cleared just before it.
        assertEquals(Arrays.asList("NativeOnGameCircleInitialised(true)", "NativeOnAdLoadedFailed()"), idleAndLog());
    }

    @Test
    public void theAdPageLoadsWithItsBridgeBehindTheLicenceCheck() throws Exception
    {
        AmazonAdvertisementsInterface.Initialise(m_app);
        AmazonAdvertisementsInterface.ShowWebView("http://127.0.0.1/offer");
        // ShowWebView starts an activity rather than showing a view in place, so the test catches
        // its intent.
        Intent page = shadowOf(m_app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("http://127.0.0.1/offer", shadowOf(webViewOf(activity)).getLastLoadedUrl());
        // The licence check refuses every run, so the page shows a "Not licensed" dialog when
        // created; closing it finishes the activity, which takes an idle.
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not licensed", shadowOf(refusal).getTitle().toString());
        assertFalse(activity.isFinishing());
        refusal.dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The page's script hides it through the bridge.
        assertTrue(JsToJavaBridge.class.getMethod("SendMessageHide").isAnnotationPresent(JavascriptInterface.class));
        // A second activity is needed because the first is already finishing; here the dialog is
        // left open and the bridge call alone finishes it.
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        ((JsToJavaBridge) shadowOf(webViewOf(second)).getJavascriptInterface("JsToJavaBridge")).SendMessageHide();
        assertTrue(second.isFinishing());
    }

    private static WebView webViewOf(Activity activity)
    {
        // The view is found by resource name in the game's package rather than by a generated id
        // constant.
        return activity.findViewById(activity.getResources().getIdentifier("adwebviewlayout1", "id", "com.amazon.games.Tales"));
    }

    @Test
    public void retailPagesOpenWithTheirFields()
    {
        shadowOf(m_app).clearNextStartedActivities();
        // Clearing the link service makes OpenProductPageRequest start nothing; the initialise
        // below brings it back.
        ReflectionHelpers.setStaticField(AssociatesAPI.class, "s_linkService", null);
        AmazonInAppShoppingInterface.OpenProductPageRequest("B00X");
        assertNull(shadowOf(m_app).getNextStartedActivity());

        initialise("ads-key", "access", "pool");
        AmazonInAppShoppingInterface.OpenSearchPageRequest("dragons", "");
        AmazonInAppShoppingInterface.OpenSearchPageRequest("dragons", "books");
        AmazonInAppShoppingInterface.OpenProductPageRequest("B00X");
        // The latest page comes first.
        String[] pages = { "http://localhost/dp/B00X?tag=ads-key", "http://localhost/s?k=dragons&i=books&tag=ads-key",
                "http://localhost/s?k=dragons&tag=ads-key" };
        for (String page : pages)
        {
            Intent intent = shadowOf(m_app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(page, intent.getDataString());
        }
    }

    @Test
    public void abEventsAreDeliveredAndVariationsRead()
    {
        AmazonABTestingInterface.RecordEvent(AmazonABTestingInterface.CreateEvent("level_start"));
        AmazonABTestingInterface.SubmitEvents();
        // The second SubmitEvents delivers nothing more, so the expected log holds each event
        // once.
        AmazonABTestingInterface.SubmitEvents();
        assertEquals(Arrays.asList("Delivered event level_start attributes={} metrics={}"), logFor("Insights"));

        AmazonABTestingInterface.RequestVariation("colours");
        // The set's default text ends with an identity hash, so only the prefix is compared.
        assertTrue(idleAndLog().get(0).startsWith("NativeOnVariationRequestComplete(colours, com.amazon.insights.VariationSet@"));
        VariationSet[] set = new VariationSet[1];
        // A variation set for the same project is fetched again so the test can read from one; its
        // callback only runs after the idle below.
        AmazonPlatformServicesShared.s_insightsInstance.getABTestClient().getVariations("colours").setCallback(new InsightsCallback<VariationSet>()
        {
            public void onComplete(VariationSet result)
            {
                set[0] = result;
            }
        });
        shadowOf(getMainLooper()).idle();
        // Variables are read from system properties named insights.<project>.<variable>; the test
        // expects an unset one to come back as DEFAULT.
        System.setProperty("insights.colours.sky", "blue");
        assertEquals("blue", AmazonABTestingInterface.GetVariableFromVariationSet(set[0], "colours", "sky"));
        assertEquals("DEFAULT", AmazonABTestingInterface.GetVariableFromVariationSet(set[0], "colours", "ground"));
        System.clearProperty("insights.colours.sky");

        ShadowLog.clear();
        initialise("ads-key", "", "pool");
        AmazonABTestingInterface.RequestVariation("colours");
        // Index 1 is read because index 0 is the ready callback from this initialise; with an
        // empty insights access key the variation request is expected to fail.
        assertEquals("NativeOnVariationRequestError(colours)", idleAndLog().get(1));
    }

    @Test
    public void analyticsEventsAreDeliveredWithAttributesAndMetrics()
    {
        com.amazonaws.android.mobileanalytics.AnalyticsEvent win = AmazonWebServicesInterface.CreateEvent("win");
        AmazonWebServicesInterface.AddStringAttribute(win, "map", "forest");
        AmazonWebServicesInterface.AddNumberAttribute(win, "score", 12);
        AmazonWebServicesInterface.RecordEvent(win);
        com.amazon.insights.Event lose = AmazonWebServicesInterface.CreateEvent_Legacy("lose");
        AmazonWebServicesInterface.AddStringAttribute_Legacy(lose, "map", "cave");
        AmazonWebServicesInterface.AddNumberAttribute_Legacy(lose, "time", 3.5);
        // Setting the same metric twice keeps the last value, so the delivered time is 4.5.
        AmazonWebServicesInterface.AddNumberAttribute_Legacy(lose, "time", 4.5);
        AmazonWebServicesInterface.RecordEvent_Legacy(lose);
        AmazonWebServicesInterface.SubmitEvents();

        // The integer 12 shows up as the metric 12.0, and each client logs under its own tag, so
        // the two event kinds land in separate logs.
        assertEquals(Arrays.asList("Delivered event win attributes={map=forest} metrics={score=12.0}"), logFor("MobileAnalytics"));
        assertEquals(Arrays.asList("Delivered event lose attributes={map=cave} metrics={time=4.5}"), logFor("Insights"));
    }
}
