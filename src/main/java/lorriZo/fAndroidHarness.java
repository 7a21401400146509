/*
 * Hosts a native game engine inside one full-screen Activity and relays Android lifecycle, input,
 * configuration and device services to it. onCreate starts native code through fJNI.onCreate and
 * main, builds a FrameLayout holding an fGLSurfaceView, and registers screen-state and network
 * receivers. Pause and resume go through FGDKPause and FGDKResume, which share the m_inForeground
 * and m_fgdkPaused flags plus the screen receiver's m_wasScreenOn, so native code is resumed only
 * when all three allow it. The remaining public methods are called from outside the UI thread;
 * those that touch views or window flags post their work with runOnUiThread.
 */
package lorriZo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import uk.co.jalrotor.fJNI;

public abstract class fAndroidHarness extends Activity implements View.OnSystemUiVisibilityChangeListener
{    
    
    /**
     * Root container: the GL view is its first child, and video views are added above it by
     * AttachVideoView.
     */
    protected FrameLayout m_mainView;
    protected fGLSurfaceView m_glView;
  
    /**
     * Registered in FGDKResume and unregistered in FGDKPause, so it is registered only while the
     * engine is running.
     */
    private fAudioReceiver m_audioReceiver;
    private fAndroidSensorListener m_sensorListener;
    private ScreenReceiver m_receiver;
    private fNetworkChangeReceiver m_networkChangeReceiver;
    
    /**
     * m_inForeground tracks onResume/onPause; m_fgdkPaused tracks whether native code is paused,
     * and starts true so the first FGDKResume goes ahead.
     */
    private boolean m_inForeground, m_fgdkPaused;
    /**
     * Holds the last value given to SetKeyboardRequired so it can be applied once m_glView exists.
     */
    private boolean m_keyboardRequired;
    
    /**
     * Set from native code in onCreate; until then every LogX call is dropped.
     */
    private static boolean s_enableLogging;
    
    /**
     * Application context shared statically, so IsPackageInstalled and GetApplicationContext work
     * without an Activity reference; it is null until the first onCreate.
     */
    private static Context c_context;
    private static boolean c_contextInitialised = false;
    
    private WifiManager.WifiLock m_wifiLock;
    private WifiManager.MulticastLock m_multicastLock;
    
    /**
     * Filled by ConvertToBitmap and read by WriteImageToMediaLibrary, so the conversion must
     * happen first.
     */
    private Bitmap m_bitMap;   

    public fAndroidHarness()
    {
    }
   
    /**
     * Order matters: logging must be switched on, fJNI.onCreate and main run, and only then is the
     * GL view created and handed to fJNI.setGLView.
     */
    @Override
    protected void onCreate(Bundle p_savedInstanceState)
    {
        super.onCreate(p_savedInstanceState);
        
        // Nothing runs natively until onResume calls FGDKResume, which needs m_fgdkPaused to be
        // true.
        m_inForeground = false;
        m_fgdkPaused = true;
        
        Intent t_intent = getIntent();
        String t_arguments = t_intent.getStringExtra("arguments");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        s_enableLogging = NativeIsLoggingEnabled();
            
        // A saved state holding "restart" (written by onSaveInstanceState) means the Activity is
        // being recreated, so the intro is skipped; e.g. arguments "-x 1" become "-x 1 -nointro
        // 1", and null becomes " -nointro 1".
        if(p_savedInstanceState != null && p_savedInstanceState.getBoolean("restart"))
        {
            t_arguments = (t_arguments != null) ? t_arguments : "";
            t_arguments += " -nointro 1";
        }
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        HideNavBar();
        
        m_sensorListener = new fAndroidSensorListener(
                (SensorManager) getSystemService(Context.SENSOR_SERVICE),
                (LocationManager)getSystemService(Context.LOCATION_SERVICE));

        m_audioReceiver = new fAudioReceiver();
        m_networkChangeReceiver = new fNetworkChangeReceiver();

        // Published before fJNI.onCreate and main, so native code started by them can reach the
        // context through GetApplicationContext.
        c_context = getApplicationContext();
        c_contextInitialised = true;
        
        fJNI.onCreate(this, p_savedInstanceState);        
        
        // Native entry point, given the possibly extended argument string from the intent.
        main(t_arguments);

        m_mainView = new FrameLayout(this);
        
        m_glView = new fGLSurfaceView(getApplication());
        m_glView.requestLayout();
        m_mainView.addView(m_glView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER));
        
        setContentView(m_mainView);
        
        // A SetKeyboardRequired call made before this point (while m_glView was still null) only
        // stored the flag; this applies it to the view.
        SetKeyboardRequired(m_keyboardRequired);        
        fJNI.setGLView(m_glView);
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
                
        // Code for getting notified of screen on/off events requires a BroadcastReceiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        m_receiver = new ScreenReceiver();
        // FGDKResume reads this receiver's m_wasScreenOn, so the receiver needs a back-reference
        // to the Activity.
        m_receiver.m_activity = this;
        registerReceiver(m_receiver, filter);

        m_wifiLock = null;
        m_multicastLock = null;
        
        // Register for network connection status change notifications.
        IntentFilter t_filter = new IntentFilter();
        t_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        t_filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        
        registerReceiver(m_networkChangeReceiver, t_filter);               
        // Called once after registering so the current connection state is checked right away, not
        // only on the next broadcast.
        CheckConnectivityTypes();
    }
    
    /**
     * Lets other code check for a usable context before calling GetApplicationContext, which
     * returns null until onCreate has run.
     */
    public static boolean IsApplicationContextInitialised()
    {
        return c_contextInitialised;
    }
    
    /**
     * Each LogX method writes under a fixed tag and only when native code enabled logging during
     * onCreate.
     */
    public static void LogD(String p_logEntry)
    {
    	if(s_enableLogging)
    		Log.d("Frontier", p_logEntry);
    }
    
    public static void LogI(String p_logEntry)
    {
    	if(s_enableLogging)
    		Log.i("Frontier", p_logEntry);
    }
    
    public static void LogW(String p_logEntry)
    {
    	if(s_enableLogging)
    		Log.w("Frontier", p_logEntry);
    }

    public static void LogE(String p_logEntry)
    {
    	if(s_enableLogging)
    		Log.e("Frontier", p_logEntry);
    }
    
    public static void LogWTF(String p_logEntry)
    {
    	if(s_enableLogging)
    		Log.wtf("Frontier", p_logEntry);
    }
    
    public static Context GetApplicationContext()
    {
        return c_context;
    }
    
    @Override
    protected void onResume()
    {
        // Must be set before FGDKResume, which refuses to resume while m_inForeground is false.
        m_inForeground = true;
        FGDKResume();
        
        super.onResume();
        HideNavBar();
        
        // Print lock status information to logcat:
        PrintWifiLockStatus("onResume");
        PrintMulticastLockStatus("onResume");
    }
   
    /**
     * Resumes only when the Activity is in the foreground, the screen receiver last saw the screen
     * on, and native code is currently paused; the last check prevents registering the headset
     * receiver twice or resuming native code twice.
     */
    public void FGDKResume()
    {        
        if (m_inForeground && m_receiver.m_wasScreenOn && m_fgdkPaused)
        {
            m_fgdkPaused = false;
            
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(m_audioReceiver, filter);
        
            m_glView.onResume();
                   
            // Report the current configuration to native code.
            Configuration t_config = getResources().getConfiguration();
            NativeOnConfigurationChanged( t_config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES,
                                          t_config.navigationHidden == Configuration.NAVIGATIONHIDDEN_YES,
                                          t_config.fontScale, t_config.locale.toString(),
                                          t_config.mcc, t_config.mnc,
                                          (t_config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_CAR,
                                          (t_config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK,
                                          (t_config.uiMode & Configuration.UI_MODE_NIGHT_YES) != 0);
    
            NativeOnResume();
        }                
    }

    /**
     * super.onPause runs first, then native code is paused while m_inForeground is still true;
     * clearing the flag afterwards stops a later FGDKResume until onResume.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        FGDKPause();
        
        m_inForeground = false;
    }
    
    /**
     * Mirror of FGDKResume: native code is told the pause is starting, the GL view is paused,
     * native code finishes pausing, and the headset receiver registered on resume is removed.
     */
    public void FGDKPause()
    {
        // Only pause if not already paused.
        if(!m_fgdkPaused)
        {
            m_fgdkPaused = true;
            
            NativeOnPauseBegin();
            m_glView.onPause();
        
            NativeOnPause();        
            unregisterReceiver(m_audioReceiver);
        }
    }
    
    @TargetApi(14)
    @Override
    public void onSystemUiVisibilityChange(int p_visibility)
    {
        HideNavBar();
    }
    
    @Override
    protected final void onSaveInstanceState(Bundle p_outState)
    {
        // Read back by onCreate on recreation to append "-nointro 1" to the arguments.
        p_outState.putBoolean("restart", true);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Null checks and clearing make a second pass over these receivers do nothing instead of
        // unregistering twice.
        if (m_receiver != null)
        {
            unregisterReceiver(m_receiver);
            m_receiver = null;
        }
        
        
        if (m_networkChangeReceiver != null)
        {
            unregisterReceiver(m_networkChangeReceiver);
            m_networkChangeReceiver = null;
        }
        
        NativeOnDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration p_newConfig) 
    {
        super.onConfigurationChanged(p_newConfig);
        
        // Arguments in order: hard keyboard hidden, navigation hidden, font scale, locale string,
        // mobile country and network codes, UI type is car, UI type is desk, night mode bit set.
        // For example uiMode 0x23 has type bits 0x03 (car) and night bit 0x20, giving car true,
        // desk false, night true.
        NativeOnConfigurationChanged( p_newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES,
                                      p_newConfig.navigationHidden == Configuration.NAVIGATIONHIDDEN_YES,
                                      p_newConfig.fontScale, p_newConfig.locale.toString(),
                                      p_newConfig.mcc, p_newConfig.mnc,
                                      (p_newConfig.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_CAR,
                                      (p_newConfig.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK,
                                      (p_newConfig.uiMode & Configuration.UI_MODE_NIGHT_YES) != 0);


    }
    
    @Override
    public final void onLowMemory()
    {
        super.onLowMemory();
        NativeOnLowMemory();
    }
    
    /**
     * All flags but SYSTEM_UI_FLAG_HIDE_NAVIGATION are looked up by reflection, so on an API level
     * without one of them getField throws and the whole call, listener registration included, is
     * skipped by the catch.
     */
    @TargetApi(14)
    private void HideNavBar()
    {
        try
        {
            // Set the fullscreen and hide-navigation flags.
            View t_view = getWindow().getDecorView();

            t_view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.class.getField("SYSTEM_UI_FLAG_FULLSCREEN").getInt(null) |
                    View.class.getField("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION").getInt(null) |
                    View.class.getField("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN").getInt(null) |
                    View.class.getField("SYSTEM_UI_FLAG_LAYOUT_STABLE").getInt(null) |
                    View.class.getField("SYSTEM_UI_FLAG_IMMERSIVE").getInt(null) |
                    View.class.getField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY").getInt(null));
                            
            // Registering this Activity as listener makes onSystemUiVisibilityChange re-hide the
            // bars after the user reveals them.
            t_view.setOnSystemUiVisibilityChangeListener(this);
        }
        catch (Exception e)
        {
            // Don't do anything if it doesn't work
        }
    }
    
    @Override
    public final void onBackPressed()
    {
        // Back is handed to native code only; the base implementation is not called, so the
        // Activity is not finished here.
        NativeOnBackPressed();
    }
    
    @Override
    public final boolean onSearchRequested()
    {
        return super.onSearchRequested();
    }
    
    /**
     * Keys other than volume, back and search are reported as handled so the system takes no
     * default action; actual key input reaches native code in onKeyUp.
     */
    @Override
    public final boolean onKeyDown(int p_keyCode, KeyEvent p_event)
    {
        boolean t_handled = true;
        
        if (p_keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
            p_keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            // Volume keys go to the base Activity so the system still adjusts the stream set by
            // setVolumeControlStream in onCreate.
            t_handled = super.onKeyUp(p_keyCode, p_event);
        }
        else if (p_keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
        }
        else if (p_keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            t_handled = onSearchRequested();
        }
        
        return t_handled;
    }
            
    /**
     * Sends one character per released key to native code, skipping cancelled events and modifier
     * keys such as shift.
     */
    @Override
    public final boolean onKeyUp(int p_keyCode, KeyEvent p_event)
    {
        boolean t_handled  = false;
            
        if(!p_event.isCanceled() && !KeyEvent.isModifierKey(p_keyCode))
        {
            // getUnicodeChar folds in the meta state, so shift+a gives 'A'; it is 0 for keys with
            // no character.
            int t_keyCode = p_event.getUnicodeChar();
            
            if(t_keyCode == 0)
            {
                switch(p_keyCode)
                {
                case KeyEvent.KEYCODE_DEL:
                    // Delete has no character of its own, so it is sent as 8, the ASCII backspace
                    // code.
                    t_keyCode = 8; // backspace
                    break;
                default:
                    // The warning is logged and the code, still 0, is passed to native code
                    // anyway.
                    LogW(String.format("Unhandled key, code %d", p_keyCode));
                    break;
                }
            }
            
            t_handled = NativeOnKeyPressed(t_keyCode);
        }
        
        return t_handled;
    }
    
    @Override
    public final boolean onKeyMultiple(int p_keyCode, int p_repeatCount, KeyEvent p_event)
    {
        boolean t_handled;

        // KEYCODE_UNKNOWN with a multiple event carries a whole string, such as text from an input
        // method; each char is sent as its own key press.
        if(p_keyCode == KeyEvent.KEYCODE_UNKNOWN)
        {
            String t_string = p_event.getCharacters();
        
            for(int i = 0; i < t_string.length(); ++i)
                NativeOnKeyPressed(t_string.charAt(i));
            
            t_handled = true;
        }
        else
            t_handled = onKeyUp(p_keyCode, p_event);
            
        return t_handled;
    }
    
    /**
     * Reports every active pointer on each event, giving native code the full set of touches
     * together with the pointer count and event time.
     */
    @TargetApi(8)
    @Override
    public final boolean onTouchEvent(MotionEvent p_event)
    {
        int t_action = p_event.getAction() & MotionEvent.ACTION_MASK;
        // For pointer down/up only, the upper bits of the action name the pointer that changed;
        // e.g. action 0x0105 masks to 5 (ACTION_POINTER_DOWN) with index 1, and -1 otherwise means
        // no single pointer triggered it.
        int t_triggerIndex = (t_action == MotionEvent.ACTION_POINTER_DOWN ||
                              t_action == MotionEvent.ACTION_POINTER_UP) ?
                             p_event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT :
                             -1;
        
        for(int i = 0; i < p_event.getPointerCount(); ++i)
        {
            int t_phase;
            
            switch(t_action)
            {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    t_phase = fTouchPhase_Began;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    t_phase = fTouchPhase_Ended;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    t_phase = fTouchPhase_Cancelled;
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_MOVE:
                default:
                    t_phase = fTouchPhase_Moved;
                    break;
            }
                       
            // Only the triggering pointer keeps Began or Ended; in the 0x0105 example pointer 0 is
            // reported as Moved and pointer 1 as Began.
            if(t_triggerIndex != -1 && t_triggerIndex != i)
                t_phase = fTouchPhase_Moved;
            
            NativeOnTouchEvent( p_event.getPointerId(i), t_phase,
                                p_event.getX(i), p_event.getY(i),
                                p_event.getPointerCount(), p_event.getEventTime());
        }
        
        return true;
    }
    
    public final void StackTrace()
    {
        RuntimeException t_exception = new RuntimeException("StackTrace");
        t_exception.printStackTrace();
    }
    
    /**
     * Walks every interface address and returns the first IPv4 one that is not the wildcard
     * address as 4 raw bytes. On the first pass loopback addresses are skipped; the second pass
     * accepts them, so loopback is returned only when nothing else exists. A SocketException ends
     * both passes and null is returned.
     */
    public final byte[] GetFirstLocalIPv4Address()
    {
        // Retry entire process twice. We're trying to avoid the loopback address that
        // can be on the front of the enumerator. If we end up having to return it 
        // in the end, then so be it.        
        for(int i = 0; i < 2; ++i)
        try
        {
            for(Enumeration<NetworkInterface> t_interfaces = NetworkInterface.getNetworkInterfaces(); t_interfaces.hasMoreElements();) 
            {
                NetworkInterface t_interface = t_interfaces.nextElement();

                for(Enumeration<InetAddress> t_addresses = t_interface.getInetAddresses(); t_addresses.hasMoreElements();)
                {
                    InetAddress t_address = t_addresses.nextElement();
                
                    if(!t_address.isAnyLocalAddress() && t_address instanceof Inet4Address && !(t_address.isLoopbackAddress() && i != 1))
                        return t_address.getAddress(); 
            
                }
            }
        }
        catch(SocketException e)
        {
            LogE(e.toString());
            // Leaves the retry loop, not just this pass, so a failed interface enumeration is not
            // retried.
            break;
        }
        
        LogE("Failed to find Local IPv4Address");
        return null;
    }
    
    /**
     * Starts the home screen; this Activity keeps running in the background and is not finished.
     */
    public void GoHome()
    {
        Intent t_intent = new Intent(Intent.ACTION_MAIN);
        t_intent.addCategory(Intent.CATEGORY_HOME);
        t_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(t_intent);
    }
    
    /**
     * These sensor methods forward straight to the listener created in onCreate, so they need
     * onCreate to have run.
     */
    public final int GetAvailableSensors()
    {
        return m_sensorListener.getAvailableSensors();
    }
    
    public final boolean IsGPSGloballyEnabled()
    {
    	return m_sensorListener.IsGPSGloballyEnabled(); 
    }
    
    public final boolean EnableSensor(int p_sensor)
    {
        return m_sensorListener.registerSensor(p_sensor);
    }
    
    public final void DisableSensor(int p_sensor)
    {
        m_sensorListener.unregisterSensor(p_sensor);
    }
    
    public final boolean IsOrientationUnlocked()
    {
        // 1 means auto-rotate is on; a missing setting reads as 0, which counts as locked.
        return android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;        
    }
    
    /**
     * Records the flag even when m_glView is null so onCreate can apply it later; otherwise the
     * view is updated on the UI thread because callers may be on another thread.
     */
    public final void SetKeyboardRequired(boolean p_keyboardRequired)
    {
        m_keyboardRequired = p_keyboardRequired;
        
        if(m_glView != null)
        {
            if(m_keyboardRequired)
            {
                runOnUiThread(new Runnable()
                {
                    @Override public void run()
                    {
                        m_glView.setKeyboardRequired(true);
                    }
                });
            }
            else
            {
                runOnUiThread(new Runnable()
                {
                    @Override public void run()
                    {
                        m_glView.setKeyboardRequired(false);
                    }
                });
            }
        }
    }
    
    public final void SetStatusBarVisible(boolean p_visible)
    {
        // Both fullscreen flags form the mask, so each setFlags call sets exactly one of them and
        // clears the other.
        final int FULLSCREEN_FOR_KEYBOARD = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        
        if(p_visible)
        {
            runOnUiThread(new Runnable()
            {
                @Override public void run()
                {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, FULLSCREEN_FOR_KEYBOARD);
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                @Override public void run()                
                {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, FULLSCREEN_FOR_KEYBOARD);
                }
            });
        }
    }

    /**
     * p_allowedOrientations indexes the table below and matches the fScreenOrientationGroup
     * constants, e.g. 5 (Portrait_Both) gives SCREEN_ORIENTATION_SENSOR_PORTRAIT. With
     * p_respectUserLock true and auto-rotate off, the request is instead pinned to the orientation
     * currently on screen, so the user's lock is kept.
     */
    @TargetApi(9)
    public final void SetAllowedScreenOrientations(int p_allowedOrientations, boolean p_respectUserLock)
    {
        // Finds the best way to express these combinations on API level 9 and above, and then finds
        // an approximation to that expression for lower API levels.
        final int[] SCREEN_ORIENTATION_GROUP = new int[]
        {
                Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // Landscape
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE // Landscape Reversed
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE // Landscape Both
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, // Portrait
                Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT // Portrait Reversed
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT // Portrait Both
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            
                Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR // All
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR
        };

        
        // Unknown groups fall back to landscape.
        int t_orientation = (p_allowedOrientations >= 0 && p_allowedOrientations < SCREEN_ORIENTATION_GROUP.length)
                ? SCREEN_ORIENTATION_GROUP[p_allowedOrientations]
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        
        if(!p_respectUserLock || IsOrientationUnlocked())
            setRequestedOrientation(t_orientation);
        else
            setRequestedOrientation(getScreenOrientation());
    }

    /**
     * Finds the device's natural orientation from rotation and size, then maps the rotation to a
     * fixed ActivityInfo orientation. A 1080x1920 phone at ROTATION_0 is natural portrait, giving
     * PORTRAIT; at ROTATION_90 it reports 1920x1080, still natural portrait, giving LANDSCAPE. A
     * 1280x800 tablet at ROTATION_0 gives LANDSCAPE, and at ROTATION_90 (800x1280) gives PORTRAIT.
     * A square display takes the landscape branch.
     */
    private int getScreenOrientation()
    {
        Display display = getWindowManager().getDefaultDisplay();
        int screenRotation = display.getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int orientation;
        // if the device's natural orientation is portrait:
        if ((screenRotation == Surface.ROTATION_0
                || screenRotation == Surface.ROTATION_180)
                && height > width || 
                (screenRotation == Surface.ROTATION_90
                || screenRotation == Surface.ROTATION_270)
                && width > height) {
            switch (screenRotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;              
                    break;             
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;              
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;              
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;              
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;              
                    break;
            }
        } 
        // if the device's natural orientation is landscape or if the device
        // is square:
        else 
        {
            switch (screenRotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;              
                    break;

                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;              
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;              
                    break;
            }
        }

        return orientation;
    }
    
    public void OpenUrlInBrowser(String p_url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(p_url));
        startActivity(i);
    }

    /**
     * Runs the check as an asynchronous task and returns at once.
     */
    public void CheckIsBehindWalledGarden()
    {
        new WalledGardenCheck().execute();
    }
    

    public final String GetAndroidOsBuildManufacturer()
    {
        return android.os.Build.MANUFACTURER;
    }
        
    /**
     * Uses the static application context, so it needs onCreate to have run; a missing package
     * shows up as NameNotFoundException.
     */
    public final boolean IsPackageInstalled(final String p_packageToTest) 
    {
        try
        {
            c_context.getPackageManager().getPackageInfo(p_packageToTest, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
    
    public final String GetAndroidOsBuildModel()
    {
        return android.os.Build.MODEL;
    }
    
    public final String GetUserDataDir()
    {
    	// Ends with a separator so callers can append file names directly; GetExternalDataDir has
    	// none.
    	return getFilesDir().getAbsolutePath() + "/";
    }
    
    public final String GetExternalDataDir()
    {
    	return getExternalFilesDir(null).getAbsolutePath();
    }
    
       
    /**
     * Starts from the plain display size and replaces it, when the getRealSize method exists, with
     * the full size including system decoration areas; if reflection fails the plain size is
     * returned.
     */
    @TargetApi(11)
    public final int GetRealDisplayWidth()
    {
        Display t_display = getWindowManager().getDefaultDisplay();    
        Point t_size = new Point(t_display.getWidth(), t_display.getHeight());
        
        try
        {
            Method t_method = Display.class.getMethod("getRealSize", Point.class);
            t_method.invoke(t_display, t_size);
        }
        catch (Exception e)
        {
        }
        
        return t_size.x;
    }
    
    @TargetApi(11)
    public final int GetRealDisplayHeight()    
    {
        Display t_display = getWindowManager().getDefaultDisplay();    
        Point t_size = new Point(t_display.getWidth(), t_display.getHeight());
        
        try
        {
            Method t_method = Display.class.getMethod("getRealSize", Point.class);
            t_method.invoke(t_display, t_size);
        }
        catch (Exception e)
        {
        }
        
        return t_size.y;
    }

    /**
     * Writes the bitmap from ConvertToBitmap as a JPEG at quality 90 into the public Pictures
     * directory, named by the current time to the second; a file from the same second is deleted
     * first and replaced.
     */
    public final void WriteImageToMediaLibrary()
    {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        path.mkdirs();
        
        final Date t_creationDate = new Date();            
        String t_imageName = "CoasterCrazyDeluxe-" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t_creationDate) + ".jpg";
        File imageFile = new File(path, t_imageName );
        
        if(imageFile.exists())
            imageFile.delete();
        
        try (FileOutputStream out = new FileOutputStream(imageFile))
        {
            m_bitMap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        //Ask the media scanner to add the new image to the MediaProvider
        sendBroadcast(
            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
            Uri.fromFile(imageFile)));
    }
    
    /**
     * p_pixels holds p_width by p_height ARGB colour ints in rows p_width long, and setPixels is
     * given p_width as its row stride.
     */
    public final void ConvertToBitmap(int[] p_pixels, int p_width, int p_height, int p_stride)
    {
        m_bitMap = Bitmap.createBitmap(p_width, p_height, Bitmap.Config.ARGB_8888);
        m_bitMap.setPixels(p_pixels, 0, p_width, 0, 0, p_width, p_height);
    }
    
    public final String GetExternalStorageDir()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
    public final String GetLocale()
    {
        return getResources().getConfiguration().locale.toString();
    }
    
    /**
     * Stacks the video view over the GL surface on the UI thread; setZOrderOnTop is needed for one
     * surface to draw above the other.
     */
    public void AttachVideoView(fVideoView p_videoView)
    {
        final VideoView view = p_videoView.AccessVideoView();
        
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                LogI("Attaching video to top of main view");
                m_mainView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER));
                view.setZOrderOnTop(true);
                HideNavBar();
            }
        });
    }
    
    public void DetachVideoView(fVideoView p_videoView)
    {
        final VideoView view = p_videoView.AccessVideoView();
        
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                LogI("Detaching video view from main view");
                m_mainView.removeView(view);
                HideNavBar();
            }
        });
    }
    
    /**
     * Creation happens later on the UI thread, so nothing is returned; the token passed to
     * fVideoView.notifyCreated links the new view back to this request.
     */
    public void CreateVideoView(final int p_token)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                LogI("Creating an fVideoView");
                
                fVideoView t_videoView = new fVideoView(fAndroidHarness.this);
                fVideoView.notifyCreated(p_token, t_videoView);
            }
        });
    }
    
    public void PrintFPS(float p_averageFPS, float p_averageTime)
    {
        // Logs under the same tag as LogI but ignores s_enableLogging.
        Log.i("Frontier", String.format("FPS %.2f, time %.2f ms" , p_averageFPS, p_averageTime));
    }
    
    /**
     * Index values for the orientation table in SetAllowedScreenOrientations.
     */
    private final static int fScreenOrientationGroup_Landscape = 0;
    private final static int fScreenOrientationGroup_Landscape_Reversed = 1;
    private final static int fScreenOrientationGroup_Landscape_Both = 2;
    private final static int fScreenOrientationGroup_Portrait = 3;
    private final static int fScreenOrientationGroup_Portrait_Reversed = 4;
    private final static int fScreenOrientationGroup_Portrait_Both = 5;
    private final static int fScreenOrientationGroup_All = 6;

    /**
     * Phase values passed to NativeOnTouchEvent by onTouchEvent.
     */
    public final static int fTouchPhase_Began = 0;
    public final static int fTouchPhase_Moved = 1;
    public final static int fTouchPhase_Ended = 2;
    public final static int fTouchPhase_Cancelled = 3;
    
    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 when none exists
     * or it is not connected.
     */
    public final int GetConnectivityType()
    {
       ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
       
       NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
       
       if (networkInfo != null && networkInfo.isConnected())
       {
           return networkInfo.getType();
       }
       else
           return -1;
    }
    
    private final void CheckConnectivityTypes()
    {
    }
    
    public final String GetUniqueDeviceID()
    {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    /**
     * The lock is created once and reused; being reference counted, each acquire needs its own
     * ReleaseWifiLock before the lock is actually let go. High-performance mode is used on API 9
     * and later, full mode below.
     */
    public final void AcquireWifiLock(final String p_lockId)
    {
        if (m_wifiLock == null)
        {
            if (Build.VERSION.SDK_INT >= 9) 
                m_wifiLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, p_lockId);
            else 
                m_wifiLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, p_lockId);
            
            m_wifiLock.setReferenceCounted(true);
            
            LogW("AcquireWifiLock - lock created with lock type:" + ((Build.VERSION.SDK_INT >= 9) ? WifiManager.WIFI_MODE_FULL_HIGH_PERF : WifiManager.WIFI_MODE_FULL) );
        }
        
        PrintWifiLockStatus("AcquireWifiLock - pre-aquire ");
        m_wifiLock.acquire();
        PrintWifiLockStatus("AcquireWifiLock - post-aquire");
    }

    /**
     * Needs an earlier AcquireWifiLock, since m_wifiLock is null until then.
     */
    public final void ReleaseWifiLock()
    {
        PrintWifiLockStatus("ReleaseWifiLock - pre-release ");
        m_wifiLock.release();
        PrintWifiLockStatus("ReleaseWifiLock - post-release");
    }
    
    private final void PrintWifiLockStatus(final String p_preface)
    {
        if (m_wifiLock != null)
            LogW(p_preface + ": Wifi lock status: '" + m_wifiLock.toString() + "' isHeld = " + m_wifiLock.isHeld());
        else
            LogW(p_preface + ": Wifi lock status: null");
    }

    private final void PrintMulticastLockStatus(final String p_preface)
    {
        if (m_multicastLock != null)
            LogW(p_preface + ": Multicast lock status: '" + m_multicastLock.toString() + "' isHeld = " + m_multicastLock.isHeld());
        else
            LogW(p_preface + ": Multicast lock status: null");
    }
    
    /**
     * Same pattern as the wifi lock: created once, reference counted, each acquire matched by one
     * ReleaseMulticastLock.
     */
    public final void AcquireMulticastLock(final String p_lockId)
    {
        if (m_multicastLock == null)
        {
            m_multicastLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).createMulticastLock(p_lockId);

            m_multicastLock.setReferenceCounted(true);
        }
        
        PrintMulticastLockStatus("AcquireMulticastLock - pre-acquire ");
        m_multicastLock.acquire();
        PrintMulticastLockStatus("AcquireMulticastLock - post-acquire");
    }

    /**
     * Needs an earlier AcquireMulticastLock, since m_multicastLock is null until then.
     */
    public final void ReleaseMulticastLock()
    {
        PrintMulticastLockStatus("ReleaseMulticastLock - pre-release ");
        m_multicastLock.release();
        PrintMulticastLockStatus("ReleaseMulticastLock - post-release");
    }
    
    public final void SetKeepScreenOn(final boolean p_keepOn)
    {
        if (p_keepOn)
        {
            runOnUiThread(new Runnable()
            {
                @Override public void run()
                {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                @Override public void run()
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        } 
    }
    
    /**
     * Bars can reappear when focus is lost, for example behind a dialog, so they are hidden again
     * when focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean p_hasFocus)
    {
        if(p_hasFocus)
            HideNavBar();
    }
    
    /**
     * Implemented in the native library; main gets the argument string built in onCreate.
     */
    public native int main(String p_cmd);
    public native boolean NativeIsLoggingEnabled();
    public native void NativeOnPauseBegin();
    public native boolean NativeOnTouchEvent(int p_id, int p_phase, float p_x, float p_y, int p_pointerCount, long p_eventTime);
    public native void NativeOnPause();
    public native void NativeOnResume();
    public native void NativeOnScreenSettingsChanged(int p_width, int p_height);
    public native void NativeOnDestroy();
    public native boolean NativeOnKeyPressed(int p_keyPressed);
    public native void NativeOnLowMemory();
    public native void NativeOnConfigurationChanged( boolean p_keyboardHidden, boolean p_navigationHidden, float p_fontScale, String p_locale, int p_mcc, int p_mnc, boolean p_uiModeTypeSet, boolean p_uiModeNormal, boolean p_uiModeNightSet);
    public native void NativeOnBackPressed();

}
