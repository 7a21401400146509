/*
 * Declares static native methods that hand an Android activity and its GL surface view to native
 * code.
 */
package uk.co.jalrotor;

import android.app.Activity;
import android.os.Bundle;

import lorriZo.fGLSurfaceView;

public class fJNI
{
    public static native void onCreate(Activity activity, Bundle savedInstanceState);

    public static native void setGLView(fGLSurfaceView glView);
}
