/*
 * Drives fAndroidHarness, launched as the manifest's launcher activity with "-level 2", through
 * lifecycle, broadcasts, keys, touch, sensors, the GL surface, video, dialogs, network and window
 * calls. Assertions read the "Engine" log tag, where each call toward the engine appears as its
 * name and arguments, and the "Frontier" tag for the harness's own messages. start clears the log
 * after launch, so each test sees only the calls it caused. Work posted to the main looper runs
 * only when a test idles it, so many checks idle before reading the log.
 */
package lorriZo;

import static android.os.Looper.getMainLooper;
import static com.amazon.games.Tales.Start.engineLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.VideoView;

import com.amazon.games.Tales.Start;
import com.sun.net.httpserver.HttpServer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HarnessTest
{
    private ActivityController<? extends android.app.Activity> m_controller;
    private fAndroidHarness m_app;

    @Before
    public void start() throws Exception
    {
        m_controller = Start.launch("-level 2");
        m_app = (fAndroidHarness) m_controller.get();
        // Drops the launch's own calls (main, onCreate, resume) from the log.
        ShadowLog.clear();
    }

    private List<String> idleAndLog()
    {
        shadowOf(getMainLooper()).idle();
        return engineLog();
    }

    /**
     * Idling lets the registered receivers run before the caller asserts.
     */
    private void broadcast(Intent intent)
    {
        m_app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    private List<String> frontierLog()
    {
        return ShadowLog.getLogsForTag("Frontier").stream().map(item -> item.msg).toList();
    }

    @Test
    public void lifecycleEventsReachTheEngine()
    {
        m_controller.pause();
        // A pause always arrives as three calls, in this order.
        assertEquals(Arrays.asList("NativeOnPauseBegin()", "Native3dOnPause()", "NativeOnPause()"), engineLog());

        ShadowLog.clear();
        m_controller.resume();
        // Resuming sends the 3D resume, then the current configuration, then NativeOnResume.
        assertEquals(Arrays.asList("Native3dOnResume()", "NativeOnConfigurationChanged(false, true, 1, en_US, 0, 0, false, false, false)",
                "NativeOnResume()"), engineLog());

        ShadowLog.clear();
        m_app.onLowMemory();
        Configuration french = new Configuration(m_app.getResources().getConfiguration());
        french.setLocale(Locale.FRANCE);
        french.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        // With night mode set in the new configuration, the last argument turns true and the
        // locale becomes fr_FR.
        m_controller.configurationChange(french);
        // stop adds no engine call; the pause triple comes before NativeOnDestroy.
        m_controller.pause().stop().destroy();
        assertEquals(Arrays.asList("NativeOnLowMemory()", "NativeOnConfigurationChanged(false, true, 1, fr_FR, 0, 0, false, false, true)",
                "NativeOnPauseBegin()", "Native3dOnPause()", "NativeOnPause()", "NativeOnDestroy()"), engineLog());
    }

    @Test
    public void aRecreatedActivitySkipsTheIntro() throws Exception
    {
        // The recreated activity restarts main with " -nointro 1" appended to the arguments.
        m_controller.recreate();
        assertTrue(engineLog().contains("main(-level 2 -nointro 1)"));

        ShadowLog.clear();
        // With no arguments the appended flag still brings its leading space: "main( -nointro 1)".
        Start.launch(null).recreate();
        assertTrue(engineLog().contains("main( -nointro 1)"));
    }

    @Test
    public void screenOffPausesAndScreenOnOrUnlockResumesOnce()
    {
        List<String> resume = Arrays.asList("Native3dOnResume()",
                "NativeOnConfigurationChanged(false, true, 1, en_US, 0, 0, false, false, false)", "NativeOnResume()");
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The second screen-off finds the engine already paused and adds nothing.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(Arrays.asList("NativeOnPauseBegin()", "Native3dOnPause()", "NativeOnPause()"), engineLog());
        ShadowLog.clear();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen-on resumes with exactly the sequence an activity resume sends.
        assertEquals(resume, engineLog());

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLog.clear();
        // With the keyguard up, screen-on alone must not resume; the unlock (USER_PRESENT) does.
        shadowOf(m_app.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(true);
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(Arrays.asList(), engineLog());
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The second unlock finds the engine running and adds nothing.
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(resume, engineLog());

        // With the activity in the background, the screen coming on resumes nothing.
        m_controller.pause();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(m_app.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(false);
        ShadowLog.clear();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The screen-on finds the activity itself paused, so it resumes nothing.
        assertEquals(Arrays.asList(), engineLog());
    }

    @Test
    public void keysAndBackReachTheEngine()
    {
        m_app.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        m_app.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        m_app.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // Four key-ups give only three presses: A as 97, DEL as 8 and one 0.
        m_app.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        // The characters of "hi" arrive as 104 and 105.
        m_app.onKeyMultiple(KeyEvent.KEYCODE_UNKNOWN, 1, new KeyEvent(0, "hi", 0, 0));
        // Key-down of A is reported handled yet adds no press; only back on key-down reaches the
        // engine.
        assertTrue(m_app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        m_app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Arrays.asList("NativeOnKeyPressed(97)", "NativeOnKeyPressed(8)", "NativeOnKeyPressed(0)",
                "NativeOnKeyPressed(104)", "NativeOnKeyPressed(105)", "NativeOnBackPressed()"), engineLog());
        // Back goes to the engine and does not finish the activity.
        assertFalse(m_app.isFinishing());
    }

    @Test
    public void onlyTheChangedPointerBeginsOrEnds()
    {
        MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        pointers[0].id = 10;
        pointers[1].id = 11;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = 1; coords[0].y = 2; coords[1].x = 3; coords[1].y = 4;

        // POINTER_DOWN with index 1 in the index bits marks pointer 11 as the one that changed.
        m_app.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        m_app.onTouchEvent(MotionEvent.obtain(0, 6, MotionEvent.ACTION_POINTER_UP, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));

        // Arguments are id, phase, x, y, pointer count and event time. The changed pointer gets 0
        // when it goes down and 2 when it goes up; the other pointer gets 1 both times.
        assertEquals(Arrays.asList("NativeOnTouchEvent(10, 1, 1, 2, 2, 5)", "NativeOnTouchEvent(11, 0, 3, 4, 2, 5)",
                "NativeOnTouchEvent(10, 2, 1, 2, 2, 6)", "NativeOnTouchEvent(11, 1, 3, 4, 2, 6)"), engineLog());
    }

    @Test
    public void deletingFromTheSoftKeyboardSendsBackspaces()
    {
        // The GL view does not act as a text editor until the engine asks for the keyboard.
        assertFalse(m_app.m_glView.onCheckIsTextEditor());
        // The window needs focus before the view can take it.
        m_controller.windowFocusChanged(true);
        m_app.SetKeyboardRequired(true);
        shadowOf(getMainLooper()).idle();
        assertTrue(m_app.m_glView.onCheckIsTextEditor());
        assertTrue(m_app.m_glView.hasFocus());

        // Deleting two characters before the cursor becomes two backspaces (8), delivered after
        // idling.
        m_app.m_glView.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(2, 0);
        assertEquals(Arrays.asList("NativeOnKeyPressed(8)", "NativeOnKeyPressed(8)"), idleAndLog());
    }

    @Test
    public void headsetAndNetworkChangesReachTheEngine()
    {
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // With Robolectric's default active network the call reports connected and state
        // CONNECTED.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(m_app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network it reports not connected, null state and type -1, the same -1
        // GetConnectivityType gives below.
        assertEquals(Arrays.asList("NativeOnHeadsetPlug(1)",
                "NativeOnNetworkStateChange(true, null, null, CONNECTED, 2, null, 0, null, true, true, true, false, false)",
                "NativeOnNetworkStateChange(false, null, null, null, 0, null, -1, null, false, false, false, false, false)"), engineLog());

        // The headset receiver is registered only while the engine runs.
        m_controller.pause();
        ShadowLog.clear();
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // Once paused, the plug change reaches nothing.
        assertEquals(Arrays.asList(), engineLog());
    }

    @Test
    public void sensorsAndGpsReachTheEngine()
    {
        SensorManager sensors = m_app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Seven is bits 1, 2 and 4. The later calls show bit 1 answering to the accelerometer and
        // bit 2 to location.
        assertEquals(1 | 2 | 4, m_app.GetAvailableSensors());

        assertTrue(m_app.EnableSensor(1));
        // Asking for bits 1 and 4 together returns false.
        assertFalse(m_app.EnableSensor(1 | 4));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 0.5f, 9.75f, 0 }).setTimestamp(42).build());
        m_app.DisableSensor(1);
        // Disabling removes the listener.
        assertFalse(shadowOf(sensors).hasListener(null));

        // Location cannot be enabled without fine location permission.
        shadowOf(m_app.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(m_app.EnableSensor(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(-1.5);
        fix.setLatitude(52.25);
        fix.setAltitude(120);
        fix.setAccuracy(4);
        fix.setTime(1234);
        // Expected as (2, 1234, [-1.5, 52.25, 120, 4, 4], 5): longitude before latitude, then
        // altitude and the accuracy twice, five values in all.
        shadowOf(m_app.getSystemService(LocationManager.class)).simulateLocation(fix);
        assertEquals(Arrays.asList("NativeOnSensorChanged(1, 42, [0.5, 9.75, 0], 3)", "NativeOnSensorChanged(2, 1234, [-1.5, 52.25, 120, 4, 4], 5)"),
                idleAndLog());
    }

    @Test
    public void surfaceChangesReachTheEngineInTheFormatItAskedFor() throws Exception
    {
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(m_app.m_glView).getFakeSurfaceHolder();
        // The GL view asks its holder for RGB_565 and listens to it.
        assertEquals(android.graphics.PixelFormat.RGB_565, holder.getRequestedFormat());
        assertTrue(holder.getCallbacks().contains(m_app.m_glView));

        // Robolectric's holder has no surface frame, so the created surface comes from a plain holder.
        m_app.m_glView.surfaceCreated((android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { android.view.SurfaceHolder.class }, (proxy, method, args) -> new android.graphics.Rect(0, 0, 1280, 720)));
        // The proxy answers every SurfaceHolder call with a 1280x720 rect, so creation reports
        // 1280x720 and the change reports 800x480.
        holder.emitSurfaceChanged(android.graphics.PixelFormat.RGB_565, 800, 480);
        assertEquals(Arrays.asList("NativeOnScreenSettingsChanged(1280, 720)", "NativeOnScreenSettingsChanged(800, 480)"), engineLog());
        assertTrue(m_app.m_glView.m_displaySurfaceExists);
        m_app.m_glView.surfaceDestroyed(holder);
        // After the surface is destroyed, swap returns false.
        assertFalse(m_app.m_glView.swap());

        // A render thread interrupted while it waits for a surface still finishes, with no EGL set up.
        fGLSurfaceView waiting = new fGLSurfaceView(m_app);
        Thread renderThread = new Thread(waiting::createContext);
        renderThread.start();
        // The spin waits until the thread is in its timed wait, so the interrupt lands there and
        // not before createContext starts waiting.
        while (renderThread.getState() != Thread.State.TIMED_WAITING)
            Thread.yield();
        renderThread.interrupt();
        renderThread.join();
        // Neither join nor finish may hang or throw.
        waiting.finish();
    }

    /** An EGL config with the given red, green, blue, alpha, depth, stencil and sample counts. */
    private static final class SizedConfig extends EGLConfig
    {
        /**
         * In the same order as the attributes array in egl.
         */
        final int[] m_sizes;

        SizedConfig(int... sizes)
        {
            m_sizes = sizes;
        }
    }

    /** A plain EGL that offers the given configs and reports the given error; there is no GPU here. */
    private static EGL10 egl(int error, EGLConfig... configs)
    {
        // Position i here matches position i in SizedConfig's sizes.
        int[] attributes = { EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE,
                             EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_SAMPLES };
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
            switch (method.getName())
            {
                case "eglChooseConfig":
                    // Fills the caller's config array with the offered configs in order.
                    System.arraycopy(configs, 0, args[2], 0, configs.length);
                    return true;
                case "eglGetConfigAttrib":
                    int[] sizes = ((SizedConfig) args[1]).m_sizes;
                    // An attribute outside the list answers 0.
                    int index = Arrays.stream(attributes).boxed().toList().indexOf(args[2]);
                    ((int[]) args[3])[0] = index < 0 ? 0 : sizes[index];
                    return true;
                case "eglGetError":
                    return error;
                default:
                    // Every other call succeeds: true where it returns boolean, otherwise null.
                    return method.getReturnType() == boolean.class ? true : null;
            }
        });
    }

    @Test
    public void configChoosersAndSwapFollowTheirRules()
    {
        EGLConfig shallow = new SizedConfig(5, 6, 5, 0, 0, 0, 0);
        EGLConfig deep = new SizedConfig(5, 6, 5, 0, 24, 8, 0);
        EGLConfig multisampled = new SizedConfig(5, 6, 5, 0, 24, 8, 4);
        EGLConfig wide = new SizedConfig(8, 8, 8, 8, 24, 8, 0);

        fGLSurfaceView.AutoConfigChooser rgb565 = new fGLSurfaceView.AutoConfigChooser(5, 6, 5, 0, 0, 0);
        rgb565.init(egl(EGL10.EGL_SUCCESS, shallow, multisampled, deep, wide), null);
        // Expected pick is deep, not shallow or multisampled, though all three share 5-6-5 colour.
        assertEquals(deep, rgb565.chooseConfig());
        fGLSurfaceView.AutoConfigChooser rgba8888 = new fGLSurfaceView.AutoConfigChooser(8, 8, 8, 8, 16, 0);
        rgba8888.init(egl(EGL10.EGL_SUCCESS, shallow, wide), null);
        // With shallow and wide offered, the 8-8-8-8 request picks wide.
        assertEquals(wide, rgba8888.chooseConfig());
        fGLSurfaceView.AutoConfigChooser stencilled = new fGLSurfaceView.AutoConfigChooser(5, 6, 5, 0, 0, 16);
        stencilled.init(egl(EGL10.EGL_SUCCESS, shallow, deep), null);
        // No offered config meets this request, so chooseConfig returns null.
        assertNull(stencilled.chooseConfig());

        fGLSurfaceView view = m_app.m_glView;
        view.m_egl = egl(EGL10.EGL_SUCCESS);
        // Forces the view to treat rendering as possible without a real surface.
        view.m_safeToRender = true;
        assertTrue(view.swap());
        view.m_egl = egl(EGL11.EGL_CONTEXT_LOST);
        // A lost context fails the swap.
        assertFalse(view.swap());
        view.m_egl = egl(EGL10.EGL_SUCCESS);
        // After the loss, swap keeps failing even though EGL now reports success.
        assertFalse(view.swap());
    }

    @Test
    public void videoViewsAreCreatedAttachedAndReportToTheEngine()
    {
        m_app.CreateVideoView(7);
        // Creation reports id 7 and the new view once the looper runs.
        assertTrue(idleAndLog().get(0).startsWith("notifyCreated(7, lorriZo.fVideoView@"));

        fVideoView video = new fVideoView(m_app);
        VideoView view = video.AccessVideoView();
        m_app.AttachVideoView(video);
        shadowOf(getMainLooper()).idle();
        // Attaching puts the video view under the main view after idling.
        assertEquals(m_app.m_mainView, view.getParent());
        video.startMovie("intro");
        shadowOf(getMainLooper()).idle();
        ShadowVideoView shadow = shadowOf(view);
        // A movie name resolves to a raw resource URI of the app's package.
        assertEquals("android.resource://com.amazon.games.Tales/raw/intro", shadow.getVideoURIString());
        video.start();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        video.pause();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        // Stopped while it still loads, the movie does not play on.
        video.stopMovie();
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());

        ShadowLog.clear();
        video.setVolume(0.5f);
        MediaPlayer player = new MediaPlayer();
        shadow.getOnPreparedListener().onPrepared(player);
        // A volume set before preparation is applied when the player is prepared.
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
        // A stopped player is released by its view, so a later volume is only kept.
        video.stop();
        video.setVolume(0.25f);
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
        shadow.getOnCompletionListener().onCompletion(player);
        // onError returns true, so the error counts as handled, and it reaches the engine with
        // both codes.
        assertTrue(shadow.getOnErrorListener().onError(player, 1, -1004));
        assertEquals(Arrays.asList("notifyPrepared()", "notifyCompleted()", "notifyError(1, -1004)"), engineLog());

        m_app.DetachVideoView(video);
        shadowOf(getMainLooper()).idle();
        // Detaching removes the view from its parent.
        assertNull(view.getParent());
    }

    /**
     * Heading, message, three button labels and the number of buttons to show; idling lets the
     * dialog appear.
     */
    private MessageBox showBox(int buttons)
    {
        MessageBox box = new MessageBox(m_app, "Heading", "Message", "Yes", "No", "Later", buttons);
        shadowOf(getMainLooper()).idle();
        return box;
    }

    private int click(MessageBox box, int button)
    {
        box.m_dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        // The box records the choice in m_response.
        return box.m_response;
    }

    @Test
    public void messageBoxesRecordTheButtonPressed()
    {
        MessageBox one = showBox(1);
        // No answer yet is -1.
        assertEquals(-1, one.m_response);
        // A one-button box hides the negative button.
        assertEquals(View.GONE, one.m_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The positive button answers 0.
        assertEquals(0, click(one, AlertDialog.BUTTON_POSITIVE));

        MessageBox two = showBox(2);
        // With two buttons, the negative one answers 1.
        assertEquals(1, click(two, AlertDialog.BUTTON_NEGATIVE));
        two.DismissErrorBox();
        // Dismissing after an answer keeps that answer.
        assertEquals(1, two.m_response);

        MessageBox three = showBox(3);
        // With three buttons the negative one carries the third label, "Later".
        assertEquals("Later", three.m_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(1, click(three, AlertDialog.BUTTON_NEUTRAL));
        // Neutral answers 1 and negative 2 in a three-button box.
        assertEquals(2, click(showBox(3), AlertDialog.BUTTON_NEGATIVE));

        MessageBox unanswered = showBox(3);
        unanswered.DismissErrorBox();
        // Dismissing an unanswered box records 3 and closes the dialog.
        assertEquals(3, unanswered.m_response);
        assertFalse(unanswered.m_dialog.isShowing());
    }

    /**
     * One server for all tests, created on first use.
     */
    private static HttpServer s_walledGarden;
    /**
     * Written on the test thread and read on the server's thread, hence volatile.
     */
    private static volatile int s_walledGardenCode;

    private String checkWalledGarden(int code) throws Exception
    {
        if (s_walledGarden == null)
        {
            // Port 0 lets the system pick a free port.
            s_walledGarden = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s_walledGarden.createContext("/", exchange -> {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1/login");
                // Every path answers the set code with a redirect Location and no body (-1).
                exchange.sendResponseHeaders(s_walledGardenCode, -1);
                exchange.close();
            });
            s_walledGarden.start();
            // The check is aimed at this server through the walledgarden.url property.
            System.setProperty("walledgarden.url", "http://127.0.0.1:" + s_walledGarden.getAddress().getPort() + "/generate_204");
        }
        s_walledGardenCode = code;
        m_app.CheckIsBehindWalledGarden();
        // The answer comes later, so the loop sleeps and idles up to 500 times 10 ms, about five
        // seconds, until a log line appears.
        for (int i = 0; i < 500 && engineLog().isEmpty(); ++i)
        {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        String line = engineLog().get(0);
        // Clearing lets the next call read its own line at index 0.
        ShadowLog.clear();
        return line;
    }

    @Test
    public void aRedirectMeansAWalledGarden() throws Exception
    {
        assertEquals("NativeIsBehindWalledGarden(false)", checkWalledGarden(204));
        // 204 is the expected no-content answer; a 302 redirect means a walled garden.
        assertEquals("NativeIsBehindWalledGarden(true)", checkWalledGarden(302));
    }

    @Test
    public void deviceQueriesAnswerFromTheDevice()
    {
        // Only the user data dir ends in a slash.
        assertEquals(m_app.getFilesDir().getAbsolutePath() + "/", m_app.GetUserDataDir());
        assertEquals(m_app.getExternalFilesDir(null).getAbsolutePath(), m_app.GetExternalDataDir());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), m_app.GetExternalStorageDir());
        assertEquals("en_US", m_app.GetLocale());
        org.robolectric.shadows.ShadowBuild.setManufacturer("Maker");
        org.robolectric.shadows.ShadowBuild.setModel("Model 1");
        assertEquals("Maker", m_app.GetAndroidOsBuildManufacturer());
        assertEquals("Model 1", m_app.GetAndroidOsBuildModel());
        assertTrue(m_app.IsPackageInstalled("com.amazon.games.Tales"));
        assertFalse(m_app.IsPackageInstalled("no.such.app"));
        android.util.DisplayMetrics real = new android.util.DisplayMetrics();
        m_app.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        assertEquals(real.widthPixels, m_app.GetRealDisplayWidth());
        assertEquals(real.heightPixels, m_app.GetRealDisplayHeight());
        // Robolectric's default active network is mobile; with none, the type is -1.
        assertEquals(ConnectivityManager.TYPE_MOBILE, m_app.GetConnectivityType());
        shadowOf(m_app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(-1, m_app.GetConnectivityType());
        Settings.Secure.putString(m_app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertEquals("device-1", m_app.GetUniqueDeviceID());
        // Four bytes, one IPv4 address.
        assertEquals(4, m_app.GetFirstLocalIPv4Address().length);
        Settings.System.putInt(m_app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertTrue(m_app.IsOrientationUnlocked());
    }

    @Test
    public void windowSettingsFollowTheEngine()
    {
        View decor = m_app.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Navigation is hidden and immersive sticky from launch.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);

        Settings.System.putInt(m_app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        m_app.SetAllowedScreenOrientations(5, true);
        // With rotation unlocked, mask 5 gives sensor portrait and mask 42 gives landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, m_app.getRequestedOrientation());
        m_app.SetAllowedScreenOrientations(42, false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m_app.getRequestedOrientation());
        // Rotation locked by the user: the current orientation (portrait here) is kept.
        Settings.System.putInt(m_app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        m_app.SetAllowedScreenOrientations(1, true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m_app.getRequestedOrientation());

        m_app.SetKeepScreenOn(true);
        m_app.SetStatusBarVisible(true);
        // The window flags are checked after idling the looper.
        shadowOf(getMainLooper()).idle();
        int flags = m_app.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A visible status bar sets FORCE_NOT_FULLSCREEN and clears FULLSCREEN; hiding it sets
        // FULLSCREEN again.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        m_app.SetKeepScreenOn(false);
        m_app.SetStatusBarVisible(false);
        shadowOf(getMainLooper()).idle();
        flags = m_app.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void locksAreCountedAcquiresAndReleases()
    {
        // Robolectric builds Wi-Fi locks without the binder that the framework's toString reads:
        // the harness is handed the locks it would create, with a binder.
        WifiManager wifi = m_app.getSystemService(WifiManager.class);
        Object[] locks = { wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "game"), wifi.createMulticastLock("game") };
        for (Object lock : locks)
            ReflectionHelpers.setField(lock, "mBinder", new android.os.Binder());
        ReflectionHelpers.setField(m_app, "m_wifiLock", locks[0]);
        // The harness's private lock fields are replaced by reflection.
        ReflectionHelpers.setField(m_app, "m_multicastLock", locks[1]);

        m_app.AcquireWifiLock("game");
        m_app.AcquireWifiLock("game");
        m_app.ReleaseWifiLock();
        m_app.AcquireMulticastLock("game");
        m_app.ReleaseMulticastLock();
        List<String> log = frontierLog();
        // After two acquires and one release the Wi-Fi lock is still held; the multicast lock,
        // acquired once, is freed by one release.
        assertTrue(log.get(5).matches("ReleaseWifiLock - post-release: .* isHeld = true"));
        assertTrue(log.get(9).matches("ReleaseMulticastLock - post-release: .* isHeld = false"));
        m_app.ReleaseWifiLock();
        // The second release frees the Wi-Fi lock.
        assertTrue(frontierLog().get(frontierLog().size() - 1).endsWith("isHeld = false"));
    }

    @Test
    public void aScreenshotIsSavedAsAJpegInPictures()
    {
        // Eight ARGB pixels saved as a 4 by 2 image.
        m_app.ConvertToBitmap(new int[] { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF, 0xFF000000, 0xFF808080, 0xFFFFFF00, 0xFF00FFFF }, 4, 2, 4);
        m_app.WriteImageToMediaLibrary();

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] saved = pictures.listFiles((dir, name) -> name.startsWith("CoasterCrazyDeluxe-") && name.endsWith(".jpg"));
        // Exactly one JPEG with the app's name prefix is written to Pictures.
        assertEquals(1, saved.length);
        android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(4, image.getWidth());
        assertEquals(2, image.getHeight());
        Intent broadcast = shadowOf(m_app.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
        // The media scanner is told about the saved file by its URI.
        assertEquals(android.net.Uri.fromFile(saved[0]), broadcast.getData());
    }

    @Test
    public void urlsHomeAndFpsLeaveTheApp()
    {
        m_app.OpenUrlInBrowser("http://127.0.0.1/news");
        Intent browser = shadowOf(m_app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL is opened with a VIEW intent.
        assertEquals("http://127.0.0.1/news", browser.getDataString());

        m_app.GoHome();
        Intent home = shadowOf(m_app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        // Going home starts the home screen's MAIN intent.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        m_app.PrintFPS(59.5f, 16.75f);
        // Both values are logged with two decimals.
        assertTrue(frontierLog().contains("FPS 59.50, time 16.75 ms"));
    }
}
