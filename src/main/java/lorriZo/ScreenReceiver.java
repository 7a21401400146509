/*
 * Pauses the harness when the screen turns off and resumes it once the screen is on and unlocked.
 * m_wasScreenOn makes each pause match exactly one resume, even when several screen broadcasts
 * arrive.
 */
package lorriZo;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Must be set before any broadcast is delivered, since every branch calls into it.
     */
    public fAndroidHarness m_activity;

    public boolean m_wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            if (m_wasScreenOn)
            {
                m_wasScreenOn = false;
                m_activity.FGDKPause();
             }
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            KeyguardManager keyguardManager = (KeyguardManager) m_activity.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isLocked = false;

            if( keyguardManager != null )
                isLocked = keyguardManager.inKeyguardRestrictedInputMode();

            // If the screen comes on while the keyguard is still up, the harness stays paused and
            // the USER_PRESENT branch resumes it later.
            if (!m_wasScreenOn && !isLocked)
            {
                m_wasScreenOn = true;
                m_activity.FGDKResume();
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) && !m_wasScreenOn)
        {
            m_wasScreenOn = true;
            // Resumes when the user unlocks after the screen came on locked.
            m_activity.FGDKResume();
        }
    }
}
