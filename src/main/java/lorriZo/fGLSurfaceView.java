/*
 * Hosts native OpenGL ES 2.0 rendering in a SurfaceView and drives the EGL setup itself instead of
 * using a renderer thread. The render thread calls createContext, which takes a process-wide
 * semaphore and waits for the surface, then createSurface and swap each frame, and finally finish,
 * which tears EGL down and releases the semaphore. The surfaceCreated and surfaceDestroyed
 * callbacks run separately and talk to that thread only through two volatile flags. Config
 * choosers pick an EGLConfig that matches the colour format native code asks for. A minimal input
 * connection turns soft-keyboard edits into key events when keyboard input is enabled.
 */
package lorriZo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class fGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{

  //////////////////////////////////////////////////////////////////////////////
  // construction and setup
  public fGLSurfaceView(Context context)
  {
    // Delegates to the two-argument constructor with no attributes.
    this(context, null);
  }

  public fGLSurfaceView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    // Focus in touch mode is needed for the view to receive soft-keyboard input after
    // setKeyboardRequired(true).
    setFocusable(true);
    setFocusableInTouchMode(true);
    
    // Both flags start false, so createContext waits and createSurface does nothing until
    // surfaceCreated runs.
    m_eglSurface = EGL10.EGL_NO_SURFACE;
    m_displaySurfaceExists = false;
    m_safeToRender = false;

    m_surfaceHolder = getHolder();
    m_surfaceHolder.addCallback(this);
    // The native value is a total of colour bits, which selects both the window format and the
    // exact channel sizes the chooser must match; any value other than 24 or 32 falls back to 565.
    switch (NativeGetColourRequirements())
    {
      case c_rgb888:
        m_surfaceHolder.setFormat(PixelFormat.RGB_888);
        // Depth and stencil minimums of 0 accept any config, and the chooser then prefers the ones
        // with more depth and stencil.
        setConfigChooser(new AutoConfigChooser(8,8,8,0,0,0));
        break;

      case c_rgba8888:
        m_surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        setConfigChooser(new AutoConfigChooser(8,8,8,8,0,0));
        break;

      case c_rgb565:
      default:
        m_surfaceHolder.setFormat(PixelFormat.RGB_565);
        setConfigChooser(new AutoConfigChooser(5,6,5,0,0,0));
        break;
    }
  }

  /**
   * Must be set before createContext, which reads the chooser; with null there,
   * FallbackConfigChooser is used.
   */
  public void setConfigChooser(EGLConfigChooser configChooser) { m_configChooser = configChooser; }

  public void onPause() 
  {
    Native3dOnPause();
  }

  public void onResume() 
  {
    // Restarting input makes the input method query onCheckIsTextEditor and
    // onCreateInputConnection again after a resume.
    final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if ( imm != null )
    {
        imm.restartInput(this);
    }
    Native3dOnResume();
  }

  public native int NativeGetColourRequirements();

  //////////////////////////////////////////////////////////////////////////////
  // Input events

  // Keyboard - uses fBasicInputConnection class to translate
  // input events from the soft keyboard into key events
  public void setKeyboardRequired(boolean keyboardRequired)
  {
    // Stored before the input method manager is looked up, so onCheckIsTextEditor reflects the new
    // value even if that service is unavailable.
    m_requiresKeyboardInput = keyboardRequired;
    
    final InputMethodManager imm = (InputMethodManager)getContext()
                  .getSystemService(Context.INPUT_METHOD_SERVICE);
    if ( imm == null )
    {
      return;  
    }

    if (m_requiresKeyboardInput)
    {
      // The view takes focus first because the input method only shows for the focused view.
      requestFocus();
      imm.showSoftInput(this, 0);
    }
    else
    {
      imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
  }

  @Override  
  public boolean onCheckIsTextEditor() 
  {  
      return m_requiresKeyboardInput;
  }  

  @Override  
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) 
  {
    // Plain text input without suggestions
    outAttrs.inputType         = InputType.TYPE_CLASS_TEXT | 
                                 InputType.TYPE_TEXT_VARIATION_PASSWORD | 
                                 InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    // No action button and no fullscreen extract UI
    outAttrs.imeOptions        = EditorInfo.IME_ACTION_NONE |
                                 EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    // 0 requests no automatic capitalisation.
    outAttrs.initialCapsMode   = 0;

    // With fullEditor false, BaseInputConnection keeps no editable text and passes committed text
    // to this view as key events.
    return new fBasicInputConnection(this, false);
  }


  ///////////////////////////////////////////////////////////////////////////
  // EGL data
  private static final int c_rgb565 = 16;
  private static final int c_rgb888 = 24;
  private static final int c_rgba8888 = 32;

  // EGL context attributes
  private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
  /**
   * Extension attributes for a high-priority context; createContext drops them when the driver
   * rejects them.
   */
  private static final int EGL_CONTEXT_PRIORITY_LEVEL_IMG = 0x3100;
  private static final int EGL_CONTEXT_PRIORITY_HIGH_IMG = 0x3101;

  /**
   * Written by the surface callbacks and read by the render thread, which is why both flags are
   * volatile; m_safeToRender is true only while an EGL window surface is bound and the last swap
   * kept it valid.
   */
  volatile boolean m_displaySurfaceExists;
  volatile boolean m_safeToRender;

  /**
   * These EGL objects are created and used by the thread that holds s_eglSemaphore, between
   * createContext and finish.
   */
  EGLContext m_eglContext;
  EGLDisplay m_eglDisplay;
  EGLSurface m_eglSurface;
  EGL10 m_egl;

  private SurfaceHolder m_surfaceHolder;
  EGLConfig m_eglConfig;
  private EGLConfigChooser m_configChooser;

  private boolean m_requiresKeyboardInput;

  // Only one rendering thread can exist at a time.
  private static final Semaphore s_eglSemaphore = new Semaphore(1);

  //////////////////////////////////////////////////////////////////////////////
  // EGL management
  public void createContext()
  {
    // Ensure only one rendering thread at a time
    try
    {
      // If interrupted while waiting, the method returns without a permit and without creating EGL
      // objects.
      s_eglSemaphore.acquire();
    }
    catch (InterruptedException e)
    {
      return; // Give up on this thread.
    }

    // Polls every 2 ms until surfaceCreated sets the flag, because a window surface cannot be made
    // before the native surface exists.
    if (!m_displaySurfaceExists)
    {
      fAndroidHarness.LogI("Waiting for surfaceCreated...");

      while(!m_displaySurfaceExists)
      {
        try { Thread.sleep(2); } catch (InterruptedException e) { return; }
      }
    }

    // Get egl and related objects
    int err = 0;
    m_egl = (EGL10) EGLContext.getEGL();
    // Each EGL step only logs its error and continues, so later steps run even after an earlier
    // failure.
    if ((err = m_egl.eglGetError()) != EGL10.EGL_SUCCESS)
      fAndroidHarness.LogE(String.format("EGLContext.getEGL(): %d", err));

    m_eglDisplay = m_egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    if ((err = m_egl.eglGetError()) != EGL10.EGL_SUCCESS)
      fAndroidHarness.LogE(String.format("m_egl.eglGetDisplay: %d", err));

    int[] version = new int[2];
    m_egl.eglInitialize(m_eglDisplay, version);
    if ((err = m_egl.eglGetError()) != EGL10.EGL_SUCCESS)
      fAndroidHarness.LogE(String.format("m_egl.eglInitialize: %d", err));

    // Config
    if (m_configChooser != null)
    {
      // The chooser needs the display before chooseConfig can query configs.
      m_configChooser.init(m_egl, m_eglDisplay);
      m_eglConfig = m_configChooser.chooseConfig();
    }
    else
    {
      EGLConfigChooser fallbackConfigChooser = new FallbackConfigChooser();
      fallbackConfigChooser.init(m_egl, m_eglDisplay);
      m_eglConfig = fallbackConfigChooser.chooseConfig();
    }

    // Context (GLES 2.0 with high priority, then without priority if that fails)
    m_eglContext = m_egl.eglCreateContext(m_eglDisplay, m_eglConfig, EGL10.EGL_NO_CONTEXT,
                                          new int[]{ EGL_CONTEXT_CLIENT_VERSION, 2, EGL_CONTEXT_PRIORITY_LEVEL_IMG, 
                                                     EGL_CONTEXT_PRIORITY_HIGH_IMG,
                                                     EGL10.EGL_NONE });
    // Any error from the high-priority attempt triggers a second attempt with only the client
    // version 2 attribute; the error from that retry is the one reported below.
    if ((err = m_egl.eglGetError()) != EGL10.EGL_SUCCESS)
    {
      m_eglContext = m_egl.eglCreateContext(m_eglDisplay, m_eglConfig, EGL10.EGL_NO_CONTEXT,
                                            new int[]{ EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
    err = m_egl.eglGetError();
    }

    if (err != EGL10.EGL_SUCCESS)
      fAndroidHarness.LogE(String.format("Context creation had an error: %d", err));
  }

  public boolean createSurface()
  {
    // Does nothing while there is no display surface or while a surface is already bound,
    // returning the current state in both cases.
    if (!m_displaySurfaceExists || m_safeToRender)
      return m_safeToRender;

    // A stale EGL surface from before a surface loss is destroyed before a new one is made for the
    // current holder.
    if (m_eglSurface != EGL10.EGL_NO_SURFACE)
      m_egl.eglDestroySurface(m_eglDisplay, m_eglSurface);

    m_eglSurface = m_egl.eglCreateWindowSurface(m_eglDisplay, m_eglConfig, m_surfaceHolder, null);
    if (m_eglSurface == EGL10.EGL_NO_SURFACE)
    {
      // Surface has been destroyed since check, bail
      fAndroidHarness.LogE(String.format("Surface creation failed. Error code: %d",
                                         m_egl.eglGetError()));
    }
    else
    {
      bindSurface();
      // Rendering is allowed only once the new surface is current with the context.
      m_safeToRender = true;
    }

    return m_safeToRender;
  }

  public int getConfigColourBits()
  {
    // Sums the four channel sizes of the chosen config, for example 8 + 8 + 8 + 0 = 24 for RGB888;
    // it stays 0 before createContext.
    int colourBits = 0;
    if (m_egl != null && m_eglConfig != null)
    {
      colourBits += BaseConfigChooser.findConfigAttrib(m_egl, m_eglDisplay, m_eglConfig,EGL10.EGL_RED_SIZE, 0);
      colourBits += BaseConfigChooser.findConfigAttrib(m_egl, m_eglDisplay, m_eglConfig,EGL10.EGL_GREEN_SIZE, 0);
      colourBits += BaseConfigChooser.findConfigAttrib(m_egl, m_eglDisplay, m_eglConfig,EGL10.EGL_BLUE_SIZE, 0);
      colourBits += BaseConfigChooser.findConfigAttrib(m_egl, m_eglDisplay, m_eglConfig,EGL10.EGL_ALPHA_SIZE, 0);
    }
    return colourBits;
  }

  public int getConfigDepthBits()
  {
    // Returns 0 until createContext has chosen a config.
    int bits = 0;
    if (m_egl != null && m_eglConfig != null)
    {
      bits += BaseConfigChooser.findConfigAttrib(m_egl, m_eglDisplay, m_eglConfig,EGL10.EGL_DEPTH_SIZE, 0);
    }
    return bits;
  }

  public int getConfigStencilBits()
  {
    // Returns 0 until createContext has chosen a config.
    int bits = 0;
    if (m_egl != null && m_eglConfig != null)
    {
      bits += BaseConfigChooser.findConfigAttrib(m_egl, m_eglDisplay, m_eglConfig,EGL10.EGL_STENCIL_SIZE, 0);
    }
    return bits;

  }
  public void bindSurface()
  {
    // Uses the same surface for drawing and reading, and makes the context current on the calling
    // thread.
    m_egl.eglMakeCurrent(m_eglDisplay, m_eglSurface, m_eglSurface, m_eglContext);
  }

  public boolean swap()
  {
    // Returns false without swapping until createSurface succeeds again.
    if (!m_safeToRender)
      return m_safeToRender;

    // Any error already queued is read and discarded first, so the error read after the swap
    // belongs to the swap.
    m_egl.eglGetError(); // Clear error queue
    m_egl.eglSwapBuffers(m_eglDisplay, m_eglSurface);
    int err = m_egl.eglGetError();

    // A lost context or a bad surface stops rendering
    m_safeToRender = (err != EGL11.EGL_CONTEXT_LOST && err != EGL10.EGL_BAD_SURFACE);

    return m_safeToRender;
  }

  public void finish()
  {
    // The context is released from the thread before the surface is destroyed.
    if (m_eglSurface != EGL10.EGL_NO_SURFACE)
    {
      m_egl.eglMakeCurrent(m_eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
      m_egl.eglDestroySurface(m_eglDisplay, m_eglSurface);
      m_eglSurface = EGL10.EGL_NO_SURFACE;
    }
    if (m_eglContext != null)
    {
      m_egl.eglDestroyContext(m_eglDisplay, m_eglContext);
      m_eglContext = null;
    }
    if (m_eglDisplay != null)
    {
      m_egl.eglTerminate(m_eglDisplay);
      m_eglDisplay = null;
    }

    // Allow other threads to render
    s_eglSemaphore.release();
  }

  //////////////////////////////////////////////////////////////////////////////
  // Surface callbacks
  public void surfaceCreated(SurfaceHolder holder)
  {
    // Runs on the UI thread; setting the flag releases the wait loop in createContext.
    fAndroidHarness.LogI("surfaceCreated cb");
    m_displaySurfaceExists = true;
    NativeOnScreenSettingsChanged(holder.getSurfaceFrame().width(),
                                holder.getSurfaceFrame().height());
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // Clearing both flags stops swap and lets createSurface rebuild once a new surface arrives.
    m_displaySurfaceExists = false;
    m_safeToRender = false;
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
  {
    // Forwards every size change so native code can track the viewport.
    NativeOnScreenSettingsChanged(w,h);
  }

  public native void NativeOnScreenSettingsChanged(int width, int height);

  // Kernel integration
  public native void Native3dOnPause();
  public native void Native3dOnResume();

  ///////////////////////////////////////////////////////////////////////////
  // GLES Configuration and utility classes

  public interface EGLConfigChooser 
  {
    /**
     * init is always called before chooseConfig.
     */
    void init(EGL10 egl, EGLDisplay display);
    EGLConfig chooseConfig();
  }

  public abstract static class BaseConfigChooser implements EGLConfigChooser 
  {
    /**
     * Renderable-type bit for OpenGL ES 2.0 configs.
     */
    protected static final int EGL_OPENGL_ES2_BIT = 4;
    protected static final int EGL_TRUE = 1;
    private static final int s_maxEGLConfigChoices = 24;
    /**
     * Key-value pairs ending in EGL_NONE: at least 4 bits per colour channel, ES 2.0 renderable,
     * and a config caveat of EGL_NONE, meaning no caveat.
     */
    protected static final int[] c_minimumAttributes = new int[]
    {
      EGL10.EGL_RED_SIZE, 4,
      EGL10.EGL_GREEN_SIZE, 4,
      EGL10.EGL_BLUE_SIZE, 4,
      EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
      EGL10.EGL_CONFIG_CAVEAT,
      EGL10.EGL_NONE, EGL10.EGL_NONE
    };

    public final void init(EGL10 egl, EGLDisplay display)
    {
      m_egl = egl;
      m_eglDisplay = display;
    }

    protected EGL10 m_egl;
    protected EGLDisplay m_eglDisplay;

    protected EGLConfig[] findMatchingConfigs(int[] attribs) 
    {
      // At most 24 configs are requested; slots that eglChooseConfig does not fill stay null, and
      // the count it returns is not used.
      EGLConfig configs[] = new EGLConfig[s_maxEGLConfigChoices];
      int[] count = new int[1];
      m_egl.eglChooseConfig(m_eglDisplay, attribs, configs, s_maxEGLConfigChoices, count);
      return configs;
    }

    /**
     * Returns defaultValue when the attribute query fails, so callers treat unreadable sizes as 0.
     */
    public static int findConfigAttrib(
            EGL10 egl, EGLDisplay display,
            EGLConfig config, int attribute, int defaultValue) 
    {
      int[] value = new int[1];
      if (egl.eglGetConfigAttrib(display, config, attribute, value)) 
      {
          return value[0];
      }
      return defaultValue;
    }
  }

  public static class AutoConfigChooser extends BaseConfigChooser 
  {
    /**
     * Channel sizes must match exactly, while depth and stencil are only minimums.
     */
    AutoConfigChooser(int r, int g, int b, int a, int depth, int stencil) 
    {
      m_redSize = r;
      m_greenSize = g;
      m_blueSize = b;
      m_alphaSize = a;
      m_depthSize = depth;
      m_stencilSize = stencil;
    }

    protected int m_redSize;
    protected int m_greenSize;
    protected int m_blueSize;
    protected int m_alphaSize;
    protected int m_depthSize;
    protected int m_stencilSize;

    @Override
    public EGLConfig chooseConfig() 
    {
      // Dig through list of available configs finding one which
      // matches our requirements, preferring more depth/stencil.
      // Walk the list updating best settings, then return best succesful.
      EGLConfig[] configs = findMatchingConfigs(c_minimumAttributes);
      if (configs == null) 
        return null;

      EGLConfig bestConfig = null;
      int bestDepth = 0;
      int bestStencil = 0;

      // The first null slot marks the end of the configs EGL returned, so the loop stops there.
      for (EGLConfig config: configs) 
      {
        if (config == null)
        {
          return bestConfig;
        }

        int thisBestDepth = findConfigAttrib(m_egl, m_eglDisplay, config,EGL10.EGL_DEPTH_SIZE, 0);
        int thisBestStencil = findConfigAttrib(m_egl, m_eglDisplay, config,EGL10.EGL_STENCIL_SIZE, 0);

        // Skip if depth or stencil size is insufficient
        if (thisBestDepth < m_depthSize || thisBestStencil < m_stencilSize)
          continue;

        int r = findConfigAttrib(m_egl, m_eglDisplay, config,EGL10.EGL_RED_SIZE, 0);
        int g = findConfigAttrib(m_egl, m_eglDisplay, config,EGL10.EGL_GREEN_SIZE, 0);
        int b = findConfigAttrib(m_egl, m_eglDisplay, config,EGL10.EGL_BLUE_SIZE, 0);
        int a = findConfigAttrib(m_egl, m_eglDisplay, config, EGL10.EGL_ALPHA_SIZE, 0);
        int caveat = findConfigAttrib(m_egl, m_eglDisplay, config, EGL10.EGL_CONFIG_CAVEAT, 0);
        int nativeRenderable = findConfigAttrib(m_egl, m_eglDisplay, config, EGL10.EGL_NATIVE_RENDERABLE, 0);
        int samples = findConfigAttrib(m_egl, m_eglDisplay, config, EGL10.EGL_SAMPLES, 0);

        fAndroidHarness.LogI(String.format("Available mode: %d %d %d %d   %d %d  (%d; %d; %d)", r, g, b, a, thisBestDepth, thisBestStencil, caveat, nativeRenderable, samples));

        // Configs with different channel sizes or with multisampling are rejected.
        if (r != m_redSize || g != m_greenSize || b != m_blueSize || a != m_alphaSize || samples > 1)
          continue;

        // Better with same depth/stencil and better depth/stencil, or just better depth/stencil
        if (bestConfig == null || (thisBestDepth >= bestDepth && thisBestStencil >= bestStencil))
        {
            fAndroidHarness.LogI(String.format("Matching mode: %d %d %d %d   %d %d  %s", r, g, b, a, thisBestDepth, thisBestStencil, config));
            bestConfig = config;
            bestDepth = thisBestDepth;
            bestStencil = thisBestStencil;
        }
      }

      return bestConfig;
    }
  }

  private final class FallbackConfigChooser extends BaseConfigChooser 
  {
    public EGLConfig chooseConfig() 
    {
      // Returns the first entry that eglChooseConfig wrote for the minimum attributes, with no
      // further filtering.
      EGLConfig[] configs = findMatchingConfigs(c_minimumAttributes);
      if (configs.length > 0)
      {
        return configs[0];
      }
      else
      {
        return null;
      }
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  // Virtual keyboard basic input hooking

  class fBasicInputConnection extends BaseInputConnection
  {
    public fBasicInputConnection(View targetView, boolean fullEditor)
    {
      super(targetView, fullEditor);
    }
    
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength)
    {
      // Characters after the cursor are never deleted; only a warning is logged.
      if (afterLength > 0)
      {
        fAndroidHarness.LogW("Attempting to delete characters to the right of the cursor. Ignored.");
      }
      // Only process deletion of single sequences of characters.. so ignore deletion after for now

      // Now use the length before to actually do the deletion
      for (int i=0; i<beforeLength; i++)
      {
        long eventTime = SystemClock.uptimeMillis();
         
        sendKeyEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
 
        // The release shares the press's down time so the two events form one key stroke.
        sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
      }

      // Always reports success to the input method.
      return true;
    }
  }
}
