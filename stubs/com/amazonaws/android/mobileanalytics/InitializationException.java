package com.amazonaws.android.mobileanalytics;

/** Stand-in for the mobile analytics SDK, not the real one: the client was given input it can't use. */
public class InitializationException extends Exception
{
    InitializationException(String message)
    {
        super(message);
    }
}
