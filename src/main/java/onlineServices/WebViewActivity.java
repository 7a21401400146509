/*
 * Shows a web page in a WebView, taking the URL from the launching intent's "URL" extra and
 * registering a JsToJavaBridge so the page can finish the activity. Activity results, dialog
 * creation and lifecycle callbacks are each forwarded to Kiwi, which gets first say on results and
 * dialogs.
 */
package onlineServices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amazon.android.Kiwi;

public class WebViewActivity extends Activity {
	private WebView webView;
	
	/**
	 * Layout and view ids are looked up by name at runtime through getIdentifier against the given
	 * package; setContentView must run before findViewById so the WebView exists to be found.
	 */
	private void onCreateWebViewActivity(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        AmazonPlatformServicesShared.Log("WebViewActivity getting id");
        final int layoutResId = getResources().getIdentifier("adwebviewlayout", "layout", "com.amazon.games.Tales");
        final int rootViewId = getResources().getIdentifier("adwebviewlayout1", "id", "com.amazon.games.Tales");
        AmazonPlatformServicesShared.Log("WebViewActivity id: " + rootViewId);
        AmazonPlatformServicesShared.Log("WebViewActivity layout: " + layoutResId);
        setContentView(layoutResId);
        AmazonPlatformServicesShared.Log("WebViewActivity setContentView");
        webView = findViewById(rootViewId);
        AmazonPlatformServicesShared.Log("WebViewActivity findView");
        WebSettings webSettings = webView.getSettings();
        // Enabled so the loaded page can run script, including its calls into the bridge.
        webSettings.setJavaScriptEnabled(true);
        AmazonPlatformServicesShared.Log("WebViewActivity setJavaScriptEnabled");
        
        //properties unique to webview
        Bundle bundle = getIntent().getExtras();
        AmazonPlatformServicesShared.Log("WebViewActivity Bundle");
        String url = bundle.getString("URL");
        AmazonPlatformServicesShared.Log("WebViewActivity getString");
        
        if (webView != null) {
           AmazonPlatformServicesShared.Log("WebViewActivity addJavascriptInterface");
           // Registered under the name JsToJavaBridge, so page script reaches it as that global
           // object; only its @JavascriptInterface methods are callable.
           webView.addJavascriptInterface(new JsToJavaBridge(this), "JsToJavaBridge");
	    }
        AmazonPlatformServicesShared.Log("WebViewActivity loadUrl");
        webView.loadUrl(url);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A true result from Kiwi means it handled the result; only otherwise does the default
	    // Activity handling run.
	    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Builds and loads the view first, then hands the activity to Kiwi.
	    onCreateWebViewActivity(savedInstanceState);
	        Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
	        Dialog kiwiDialog = Kiwi.onCreateDialog(this, id);
	        if (kiwiDialog != null)
	        {
	            return kiwiDialog;
	        }
	        
	        return super.onCreateDialog(id);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
	    // Asks Kiwi first, as the one-argument overload does; args are not passed to Kiwi.
	    Dialog kiwiDialog = Kiwi.onCreateDialog(this, id);
	    if (kiwiDialog != null)
	    {
	        return kiwiDialog;
	    }
	    
	    return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    Kiwi.onDestroy(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause(); 
	    Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
	        super.onStart();
	        Kiwi.onStart(this); 
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    Kiwi.onStop(this);
	}
}
