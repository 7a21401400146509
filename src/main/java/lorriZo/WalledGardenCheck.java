/*
 * Detects a captive portal by requesting a URL expected to return HTTP 204 on a background thread,
 * then passes the outcome to native code on the UI thread. A response other than 204 counts as
 * being behind a portal; any IOException, timeouts included, counts as not.
 */
package lorriZo;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class WalledGardenCheck extends  AsyncTask<Void, Void, Boolean>
{
    /**
     * This endpoint answers 204 with an empty body; a captive portal usually answers otherwise.
     * The system property "walledgarden.url" points the check at another server.
     */
    private static final String mWalledGardenUrl =
            System.getProperty("walledgarden.url", "http://clients3.google.com/generate_204");
    /**
     * Used for both the connect and the read timeout, so a stalled check can take about 20 seconds
     * before failing with an exception.
     */
    private static final int WALLED_GARDEN_SOCKET_TIMEOUT_MS = 10000;
    public static native void NativeIsBehindWalledGarden( boolean isBehindWalledGarden );

    public WalledGardenCheck()
    {
        ;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        HttpURLConnection urlConnection = null;
        boolean result = false;
        try {
            URL url = new URL(mWalledGardenUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // With redirects off, a portal's redirect status such as 302 shows up as a non-204
            // code instead of the code of the page it points to.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
            urlConnection.setReadTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
            urlConnection.setUseCaches(false);
            // Opening the stream forces the request; for codes of 400 and above it throws, which
            // lands in the catch and reports no portal.
            urlConnection.getInputStream();
            // anything other than 204 means the request was intercepted
            result = (urlConnection.getResponseCode() != 204);
        } catch (IOException e) {
            fAndroidHarness.LogD("Walled garden check - probably not a portal: exception " + e);
            result = false;
        } finally {
            // Stays null when the URL or the connection could not be created, for example when the
            // property holds a malformed URL.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    // call the c code
    @Override
    protected void onPostExecute(Boolean isBehindWalledGarden)
    {
        // Runs on the UI thread after doInBackground; the native side receives false whenever the
        // check ended in an exception.
        NativeIsBehindWalledGarden(isBehindWalledGarden.booleanValue());
    }
}
