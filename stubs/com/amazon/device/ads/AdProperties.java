// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

/** The properties of a loaded ad; the placeholder ad has none of its own. */
public class AdProperties
{
}
