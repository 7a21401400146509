// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

/** An HTTP request as the SDK builds it; the plain ad service reads it in place of sending it. */
class WebRequest
{
    enum HttpMethod
    {
        GET, POST
    }

    private String m_logTag;
    private boolean m_logEnabled;
    private HttpMethod m_httpMethod = HttpMethod.GET;
    private String m_host;
    private String m_path;
    private String m_contentType;
    private String m_queryParams;
    private String m_body;

    static WebRequest createNewWebRequest()
    {
        return new WebRequest();
    }

    void setExternalLogTag(String logTag)
    {
        m_logTag = logTag;
    }

    void enableLog(boolean enabled)
    {
        m_logEnabled = enabled;
    }

    void setHttpMethod(HttpMethod httpMethod)
    {
        m_httpMethod = httpMethod;
    }

    void setHost(String host)
    {
        m_host = host;
    }

    void setPath(String path)
    {
        m_path = path;
    }

    void setContentType(String contentType)
    {
        m_contentType = contentType;
    }

    void setAdditionalQueryParamsString(String queryParams)
    {
        m_queryParams = queryParams;
    }

    void setRequestBodyString(String body)
    {
        m_body = body;
    }

    String getRequestBodyString()
    {
        return m_body;
    }

    /** The request line, headers and body as they would be sent, written to the log when it is enabled. */
    void log()
    {
        if (m_logEnabled)
            Log.d(m_logTag, "%s http://%s%s%s (%s) %s", m_httpMethod, m_host, m_path,
                  (m_queryParams != null) ? "?" + m_queryParams : "", m_contentType, m_body);
    }
}
