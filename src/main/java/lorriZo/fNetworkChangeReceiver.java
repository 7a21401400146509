/*
 * Reacts to a broadcast, most likely a connectivity change since it queries the network state, by
 * reading the active network and the Wi-Fi connection. It logs both and then passes a flat
 * snapshot of the network state to native code. When there is no active network, it sends a fixed
 * set of null, false, 0 and -1 values instead.
 */
package lorriZo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class fNetworkChangeReceiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent) 
  {
    // The active network is looked up again on each broadcast, not taken from the intent extras.
    ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();

    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

    // Both objects are put into the log as strings, so a null network is logged as "null".
    fAndroidHarness.LogW("Connectivity state change.\n  Active network info:  " + networkInfo + "\n  Wifi connection info: " + wifiInfo);

    if (networkInfo != null)
    {
      // Fetch device info from android, passing it on for the logic layer to interpret
      NetworkInfo.State state = networkInfo.getState();

      // Only three states have names; any other state, such as suspended or disconnecting, is
      // passed on as "UNKNOWN".
      String stateString = "UNKNOWN";
      switch (state)
      {
        case CONNECTED:    stateString = "CONNECTED";    break;
        case CONNECTING:   stateString = "CONNECTING";   break;
        case DISCONNECTED: stateString = "DISCONNECTED"; break;
      }

      int networkType = networkInfo.getType();
      // A network that exists but is not connected reports type -1, the same value used when there
      // is no network at all.
      if (!networkInfo.isConnected())
        networkType = -1;

      NativeOnNetworkStateChange( 
          true,  // DeviceHasNetworkConnection
          networkInfo.getExtraInfo(), 
          networkInfo.getReason(), 
          stateString, 
          networkInfo.getSubtype(), 
          networkInfo.getSubtypeName(), 
          networkType,
          networkInfo.getTypeName(), 
          networkInfo.isAvailable(), 
          networkInfo.isConnected(), 
          networkInfo.isConnectedOrConnecting(), 
          networkInfo.isFailover(), 
          networkInfo.isRoaming());
    }
    else
    {
      // The no-network case still calls native code, so it always gets one update per broadcast.
      NativeOnNetworkStateChange( 
          false, 
          null, // extraInfo
          null, // reason
          null, // state
          0,    // subtype
          null, // subtypeName
          -1,   // type,
          null, // typename
          false, // isAvailable
          false, // isConnected
          false, // isConnectedOrConnecting
          false, // isFailover
          false  // isRoaming
          );
    }
  }

  public native void NativeOnNetworkStateChange( boolean hasNetwork, 
                                                 String extraInfo,  
                                                 String reason, 
                                                 String state, 
                                                 int subtype, 
                                                 String subtypeName, 
                                                 int networkType, 
                                                 String typeName, 
                                                 boolean isAvailable,
                                                 boolean isConnected, 
                                                 boolean isConnectedOrConnecting,
                                                 boolean isFailover,
                                                 boolean isRoaming);
}
