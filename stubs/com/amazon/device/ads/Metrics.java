package com.amazon.device.ads;

/** Stand-in for the ad service SDK, not the real one. */
class Metrics
{
    enum MetricType
    {
        AD_COUNTER_IDENTIFIED_DEVICE
    }
}
