package lorriZo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

/**
 * Wraps one VideoView and forwards its prepare, completion and error events to native code.
 * mMediaPlayer is non-null only from onPrepared until completion, stop or stopMovie.
 */
public final class fVideoView implements 
										MediaPlayer.OnCompletionListener,
										MediaPlayer.OnErrorListener, 
										MediaPlayer.OnPreparedListener
{
	private VideoView mView = null;
	MediaPlayer mMediaPlayer = null;
	fAndroidHarness mParent = null;
	private float mVolume = 1.0f;
	
	public fVideoView(fAndroidHarness parent)
	{
		mParent = parent;
		mView  = new VideoView(mParent);
		
		// The media player is only kept once it has been prepared for playback.
		mView.setOnPreparedListener(this);
		
		// Support callbacks for these events.
		mView.setOnErrorListener(this);
		mView.setOnCompletionListener(this);
	}
	
	public VideoView AccessVideoView()
	{
		return mView;
	}
	
	public void startMovie(String name)
	{
		// The movie is loaded from the package's raw resources
		final Uri uri = Uri.parse("android.resource://" + mParent.getPackageName() + "/raw/" + name);
	
		final VideoView view = mView;
		
		// The view is changed on the UI thread, so startMovie returns before the URI is set and
		// long before onPrepared.
		mParent.runOnUiThread( new Runnable()
		{
			public void run()
			{
				view.setVideoURI(uri);
			}
		} );
	}
	
	public void stopMovie()
	{
		// Also stops a movie that is still loading, so it never reports onPrepared.
		mView.stopPlayback();
		
		 // Cleared even when no player was held, so setVolume only stores the level until the next
		 // onPrepared.
		 mMediaPlayer = null;
	}
	
	static native void notifyCreated(int token, fVideoView view);
	native void notifyPrepared();
	public void onPrepared(MediaPlayer mp)
	{
		mMediaPlayer = mp;
		
		// Applies a level stored while no player existed, e.g. setVolume(0.5f) before preparation
		// takes effect here.
		setVolume(mVolume);
		
		// Tell native code the media is ready to play
		notifyPrepared();
	}
	
	public void pause()
	{
		mView.pause();
	}
	public void resume()
	{
		mView.resume();
	}
	public void stop()
	{
		// The view releases its player here, so it is no longer kept.
		mView.stopPlayback();
		mMediaPlayer = null;
	}
	public void start()
	{
		mView.start();
	}
	
	native void notifyCompleted();
	@Override
	public void onCompletion(MediaPlayer player) 
	{
		mMediaPlayer = null;
		notifyCompleted();
	}
	
	native void notifyError(int what, int extra);
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		fAndroidHarness.LogW("Error playing movie!");
		notifyError(what, extra);
		// Returning true marks the error as handled, so the view does not show its own error
		// dialog.
		return true;
	}
	public void setVolume(float volume)
	{
		mVolume = volume;
		if( mMediaPlayer != null )
		{
			mMediaPlayer.setVolume(mVolume, mVolume);
		}
	}
	public float getVolume()
	{
		return mVolume;
	}
	
	public int getPosition()
	{
		return mView.getCurrentPosition();
	}
	/**
	 * milliseconds is counted from the start of the movie.
	 */
	public void setPosition(int milliseconds)
	{
		mView.seekTo(milliseconds);
	}
}
