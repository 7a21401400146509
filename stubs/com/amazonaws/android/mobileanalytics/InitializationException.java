// Stand-in for the mobile analytics SDK, not the real one.
package com.amazonaws.android.mobileanalytics;

/** The client was given input it can't use. */
public class InitializationException extends Exception
{
    InitializationException(String message)
    {
        super(message);
    }
}
