package com.amazon.games.Tales;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the launcher activity under Robolectric as the manifest's launcher intent
 * does, with the command line as its "arguments" extra, and prints logcat to the console.
 * Run it with: mvn -q test-compile exec:exec@start -Dapp.arguments="..."
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    /** Resolves the manifest's launcher intent and starts that activity up to resumed. */
    public static ActivityController<? extends Activity> launch(String arguments) throws ClassNotFoundException
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        if (arguments != null && !arguments.isEmpty())
            intent.putExtra("arguments", arguments);
        Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** The engine's log lines since the last ShadowLog.clear(), each a native method and its arguments. */
    public static List<String> engineLog()
    {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine"))
            lines.add(item.msg);
        return lines;
    }

    @Test
    public void run() throws Exception
    {
        ShadowLog.stream = System.out;
        launch(System.getProperty("app.arguments"));
        shadowOf(getMainLooper()).idle();
    }

    public static void main(String[] args)
    {
        System.setProperty("app.arguments", String.join(" ", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
