// Stand-in for the retail link service SDK, not the real one.
package com.amazon.device.associates;

/** One product's page, by its ASIN. */
public class OpenProductPageRequest
{
    final String m_asin;

    public OpenProductPageRequest(String asin)
    {
        m_asin = asin;
    }
}
