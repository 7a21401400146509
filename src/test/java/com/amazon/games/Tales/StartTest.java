package com.amazon.games.Tales;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /** The engine's log lines, each the native method's name and its arguments. */
    static List<String> engineLog()
    {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine"))
            lines.add(item.msg);
        return lines;
    }

    @Test
    public void theLauncherStartsTheEngineWithItsArgumentsAndResumesIt() throws Exception
    {
        Start.launch("-level 2");

        List<String> log = engineLog();
        assertEquals("NativeIsLoggingEnabled()", log.get(0));
        assertEquals(true, log.get(1).startsWith("onCreate(com.amazon.games.Tales.MainActivity@"));
        assertEquals("main(-level 2)", log.get(2));
        assertEquals(true, log.stream().anyMatch(line -> line.startsWith("setGLView(lorriZo.fGLSurfaceView{")));
        assertEquals("NativeOnResume()", log.get(log.size() - 1));
    }
}
