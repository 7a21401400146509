package lorriZo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes headset plug changes to native code: 1 when a headset is plugged in, 0 when unplugged.
 */
public class fAudioReceiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    NativeOnHeadsetPlug(intent.getIntExtra("state", 0));
  }

  public native void NativeOnHeadsetPlug(int state);
}
