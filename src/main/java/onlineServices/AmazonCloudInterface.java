/*
 * Connects the Whispersync cloud-save client to native code. Initialise registers one shared
 * listener, s_whisperSyncCallback, but only when AmazonPlatformServicesShared.s_agsClient already
 * exists, so the games client must be created first. The listener turns each of seven sync events
 * into a log line and a call to the matching native method. Shutdown detaches that listener and
 * flushes the client. Pause and Resume only log.
 */
package onlineServices;

import android.app.Activity;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.whispersync.FailReason;
import com.amazon.ags.api.whispersync.WhispersyncClient;
import com.amazon.ags.api.whispersync.WhispersyncEventListener;

public class AmazonCloudInterface 
{
	public static void Pause()
	{
		AmazonPlatformServicesShared.Log("AmazonCloudInterface Pause called.");
		
		AmazonPlatformServicesShared.Log("AmazonCloudInterface Pause finished.");
	}
	
	public static void Resume(Activity activity)
	{
		AmazonPlatformServicesShared.Log("AmazonCloudInterface Resume called.");
		
		AmazonPlatformServicesShared.Log("AmazonCloudInterface Resume finished.");
	}
	
	public static void Initialise(Activity activity)
	{
		AmazonPlatformServicesShared.Log("AmazonCloudInterface Initialise called.");
		
		AmazonPlatformServicesShared.Log("AmazonCloudInterface Initialise finished.");
		
        // Now setup the cloud interface event listener
        if(AmazonPlatformServicesShared.s_agsClient!=null)
        {
            AmazonGamesClient.getWhispersyncClient().setWhispersyncEventListener(s_whisperSyncCallback);	
        }
        else
        {
        	AmazonPlatformServicesShared.Log("Failed to Initialise Whispersync as The amazongames client isn't created yet");
        }
		
	}
	
	public static void Shutdown()
	{
		AmazonPlatformServicesShared.Log("AmazonCloudInterface Shutdown called.");
		
		AmazonPlatformServicesShared.Log("Removing Wispersync event listener.");
		 // Shutdown does not check s_agsClient, so it expects the games client to be available by
		 // this point.
		 final WhispersyncClient whispersyncClient = AmazonGamesClient.getWhispersyncClient();
		 
		AmazonPlatformServicesShared.Log("Removed Wispersync event listener.");
		// Because the listener is removed before flush, events raised by the flush are not
		// forwarded to native code.
		whispersyncClient.setWhispersyncEventListener(null);
		
		whispersyncClient.flush();

		
		AmazonPlatformServicesShared.Log("AmazonCloudInterface Shutdown finished.");
	}
	
	/**
	 * Native code gets one entry point per listener event, and none of them takes arguments.
	 */
	public static native void NativeOnAlreadySynchronised();
	public static native void NativeOnDataUploadedToCloud();
	public static native void NativeOnDiskWriteComplete();
	public static native void NativeOnFirstSynchronize();
	public static native void NativeOnNewCloudData();
	public static native void NativeOnSyncFailed();
	public static native void NativeOnThrottled();
	
	/**
	 * Created when the class loads, so it already exists by the time Initialise registers it.
	 */
	static public WhispersyncEventListener s_whisperSyncCallback = new WhispersyncEventListener()
	{
        @Override
        public void onAlreadySynchronized()
        {
        	AmazonPlatformServicesShared.Log("WhisperSync Java Event: onAlreadySynchronised");
        	AmazonCloudInterface.NativeOnAlreadySynchronised();
        }

        @Override
        public void onNewCloudData()
        {
        	AmazonPlatformServicesShared.Log("WhisperSync Java Event: onNewCloudData");
        	AmazonCloudInterface.NativeOnNewCloudData();
        }

        @Override
        public void onFirstSynchronize()
        {
        	AmazonPlatformServicesShared.Log("WhisperSync Java Event: onFirstSynchronize");
        	AmazonCloudInterface.NativeOnFirstSynchronize();
        }

        @Override
        public void onDataUploadedToCloud()
        {
        	AmazonPlatformServicesShared.Log("WhisperSync Java Event: onDataUploadedToCloud");
        	AmazonCloudInterface.NativeOnDataUploadedToCloud();
        }

        @Override
        public void onSyncFailed(FailReason reason)
        {
        	// The FailReason is dropped, so native code cannot tell one failure cause from
        	// another.
        	AmazonPlatformServicesShared.Log("WhisperSync Java Event: onSyncFailed");
        	AmazonCloudInterface.NativeOnSyncFailed();
        }

        @Override
        public void onThrottled()
        {
        	AmazonPlatformServicesShared.Log("WhisperSync Java Event: onThrottled");
        	AmazonCloudInterface.NativeOnThrottled();
        }
        
        @Override
        public void onDiskWriteComplete()
        {
        	AmazonPlatformServicesShared.Log("WhisperSync Java Event: onDiskWriteComplete");
        	AmazonCloudInterface.NativeOnDiskWriteComplete();
        }
	};
}
