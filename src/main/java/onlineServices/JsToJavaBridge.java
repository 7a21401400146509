/*
 * Exposes one JavaScript-callable method to the page loaded in WebViewActivity, so page script can
 * close that activity.
 */
package onlineServices;

import android.webkit.JavascriptInterface;

public class JsToJavaBridge
{
	public JsToJavaBridge(WebViewActivity activity)
	{
		this.m_activity = activity;
		AmazonPlatformServicesShared.Log("JsToJavaBridge init");
	}

	@JavascriptInterface
	public void SendMessageHide()
	{
		AmazonPlatformServicesShared.Log("Hide message, finishing activity");
		this.m_activity.finish();
	}
	
	private WebViewActivity m_activity;
}
