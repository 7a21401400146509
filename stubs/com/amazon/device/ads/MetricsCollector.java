// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import java.util.EnumMap;
import java.util.Map;

/** Counts the metrics of one slot. */
class MetricsCollector
{
    private final Map<Metrics.MetricType, Integer> m_counts = new EnumMap<>(Metrics.MetricType.class);

    void incrementMetric(Metrics.MetricType metric)
    {
        m_counts.merge(metric, 1, Integer::sum);
    }
}
