// Stand-in for the retail link service SDK, not the real one.
package com.amazon.device.associates;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens a retail page in the browser; the page's address carries the request's fields and the app
 * key as the associate tag. The retail site is the system property "associates.site", this machine
 * by default.
 */
public class LinkService
{
    private static final String RETAIL_SITE = System.getProperty("associates.site", "http://localhost/");

    private final AssociatesAPI.Config m_config;

    LinkService(AssociatesAPI.Config config)
    {
        m_config = config;
    }

    public void openRetailPage(OpenSearchPageRequest request)
    {
        Uri.Builder page = Uri.parse(RETAIL_SITE).buildUpon().appendPath("s").appendQueryParameter("k", request.m_keywords);
        if (request.m_category != null)
            page.appendQueryParameter("i", request.m_category);
        open(page);
    }

    public void openRetailPage(OpenProductPageRequest request)
    {
        open(Uri.parse(RETAIL_SITE).buildUpon().appendPath("dp").appendPath(request.m_asin));
    }

    private void open(Uri.Builder page)
    {
        Uri address = page.appendQueryParameter("tag", m_config.m_appKey).build();
        m_config.m_activity.startActivity(new Intent(Intent.ACTION_VIEW, address));
    }
}
