/*
 * Opens retail search and product pages through the Associates link service for native code.
 * Pause, Resume, Initialise and Shutdown only log. Each request method builds its request object
 * and hands it to openRetailPage. When the service is not initialised, the NotInitializedException
 * is caught and logged, and the caller gets no sign that nothing opened.
 */
package onlineServices;

import android.app.Activity;

import com.amazon.device.associates.AssociatesAPI;
import com.amazon.device.associates.NotInitializedException;
import com.amazon.device.associates.OpenProductPageRequest;
import com.amazon.device.associates.OpenSearchPageRequest;

public class AmazonInAppShoppingInterface
{
	public static void Pause()
	{
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface Pause called.");
		
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface Pause finished.");
	}
	
	public static void Resume(Activity activity)
	{
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface Resume called.");
		
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface Resume finished.");
	}
	
	public static void Initialise(Activity activity)
	{
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface Initialise called.");
		
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface Initialise finished.");
	}
	
	public static void Shutdown()
	{
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface Shutdown called.");
		
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface Shutdown finished.");
	}
	
	public static void OpenSearchPageRequest(String keywords, String category)
	{
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface OpenSearchPageRequest called.");
		
		// Create the request object
		OpenSearchPageRequest request;
		// category must be non-null, and an empty string means no category. For example,
		// ("dragons", "") searches by keywords only, while ("dragons", "Books") uses the
		// two-argument form with "Books" as the category.
		if(category.isEmpty()) // No extra category to add
		{
			request = new OpenSearchPageRequest(keywords);
		}
		else // Does have category
		{
			// The constructor takes category before keywords, the reverse of this method's
			// parameter order.
			request = new OpenSearchPageRequest(category, keywords);
		}
		
		// Do the search request
		try
		{
		    AssociatesAPI.getLinkService().openRetailPage(request);
		    AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface OpenSearchPageRequest finished.");
		}
		catch (NotInitializedException e)
		{
			AmazonPlatformServicesShared.Log("Error OpenSearchPageRequest");
			AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface OpenSearchPageRequest finished with error.");
		} 
	}
	
	public static void OpenProductPageRequest(String asin)
	{
		AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface OpenProductPageRequest called.");
		
		// Create the request object
		OpenProductPageRequest request;
		// asin is passed through unchecked as the product identifier.
		request = new OpenProductPageRequest(asin);
		
		// Open the product page
		try
		{
		    AssociatesAPI.getLinkService().openRetailPage(request);
		    AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface OpenProductPageRequest finished.");
		}
		catch (NotInitializedException e)
		{
			AmazonPlatformServicesShared.Log("Error OpenProductPageRequest");
			AmazonPlatformServicesShared.Log("AmazonInAppShoppingInterface OpenProductPageRequest finished with error.");
		} 
	}
}
