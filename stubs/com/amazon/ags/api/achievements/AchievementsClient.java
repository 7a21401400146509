// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api.achievements;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.AGResponseHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Keeps each achievement's progress as the service would, and shows them in a plain dialog. */
public class AchievementsClient
{
    /** Progress in percent by achievement id; kept by the service, so it outlives a client. */
    private static final Map<String, Float> s_progress = new TreeMap<>();

    private final Activity m_activity;

    public AchievementsClient(Activity activity)
    {
        m_activity = activity;
    }

    /** An empty id is refused; otherwise the achievement's progress becomes percentComplete. */
    public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete)
    {
        boolean error = (achievementId == null || achievementId.isEmpty());
        if (!error)
            s_progress.put(achievementId, percentComplete);
        return new AGResponseHandle<>(new UpdateProgressResponse(error));
    }

    public void showAchievementsOverlay()
    {
        final List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Float> entry : s_progress.entrySet())
            lines.add(entry.getKey() + ": " + entry.getValue() + "%");

        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(m_activity)
                .setTitle("Achievements")
                .setItems(lines.toArray(new String[0]), null)
                .setPositiveButton("Close", null)
                .show());
    }
}
