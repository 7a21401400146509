// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

/** An ad that a listener hears about. */
public interface Ad
{
}
