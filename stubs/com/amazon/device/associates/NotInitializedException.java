// Stand-in for the retail link service SDK, not the real one.
package com.amazon.device.associates;

/** The link service was asked for before initialize. */
public class NotInitializedException extends Exception
{
    NotInitializedException()
    {
        super("AssociatesAPI.initialize has not been called");
    }
}
