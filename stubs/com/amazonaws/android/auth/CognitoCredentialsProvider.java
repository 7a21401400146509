// Stand-in for the mobile analytics SDK, not the real one.
package com.amazonaws.android.auth;

import android.content.Context;

/** The identity pool that the app's credentials come from. */
public class CognitoCredentialsProvider
{
    private final String m_identityPoolId;

    public CognitoCredentialsProvider(Context context, String accountId, String identityPoolId, String unauthRoleArn, String authRoleArn)
    {
        m_identityPoolId = identityPoolId;
    }

    public String getIdentityPoolId()
    {
        return m_identityPoolId;
    }
}
