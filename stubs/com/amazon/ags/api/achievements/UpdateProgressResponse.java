// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api.achievements;

public class UpdateProgressResponse
{
    private final boolean m_error;

    UpdateProgressResponse(boolean error)
    {
        m_error = error;
    }

    public boolean isError()
    {
        return m_error;
    }
}
