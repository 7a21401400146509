package com.amazon.ags.api.whispersync;

/** Stand-in for the games service client (sign-in service), not the real SDK. */
public enum FailReason
{
    SERVICE_UNAVAILABLE
}
