// Stand-in for the retail link service SDK, not the real one.
package com.amazon.device.associates;

/** A search, in a category or in all. */
public class OpenSearchPageRequest
{
    final String m_category;
    final String m_keywords;

    public OpenSearchPageRequest(String keywords)
    {
        this(null, keywords);
    }

    public OpenSearchPageRequest(String category, String keywords)
    {
        m_category = category;
        m_keywords = keywords;
    }
}
