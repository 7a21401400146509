// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

class Metrics
{
    enum MetricType
    {
        AD_COUNTER_IDENTIFIED_DEVICE
    }
}
