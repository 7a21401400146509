/*
 * Launches the app through Start.launch with "-level 2" and checks the order of the "Engine" log:
 * the logging check, onCreate with the activity, main with the arguments, a GL view set at some
 * point, and NativeOnResume last.
 */
package com.amazon.games.Tales;

import static com.amazon.games.Tales.Start.engineLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void theLauncherStartsTheEngineWithItsArgumentsAndResumesIt() throws Exception
    {
        Start.launch("-level 2");

        List<String> log = engineLog();
        assertEquals("NativeIsLoggingEnabled()", log.get(0));
        assertTrue(log.get(1).startsWith("onCreate(com.amazon.games.Tales.MainActivity@"));
        assertEquals("main(-level 2)", log.get(2));
        // Only its presence is checked, not its position.
        assertTrue(log.stream().anyMatch(line -> line.startsWith("setGLView(lorriZo.fGLSurfaceView{")));
        assertEquals("NativeOnResume()", log.get(log.size() - 1));
    }
}
