// Stand-in for the games service client (sign-in service), not the real SDK.
package com.amazon.ags.api.whispersync;

public enum FailReason
{
    SERVICE_UNAVAILABLE
}
