package onlineServices;

import android.app.Activity;

import com.amazon.insights.Event;
import com.amazonaws.android.mobileanalytics.AnalyticsEvent;

/**
 * Basic class to house the Java version of our Amazon AWS Analaytics and Mobile Insights API wrappers.
 */
public class AmazonWebServicesInterface
{
    /**
     * Symmetric to any activity Pause event.
     */
    public static void Pause()
    {
        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface Pause called.");

        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface Pause finished.");
    }

    /**
     * Symmetric to any activity Resume event.
     */
    public static void Resume(Activity activity)
    {
        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface Resume called.");
        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface Resume finished.");
    }

    /**
     * Performs any initialisation required for the Amazon Web Services interface.
     * @param activity Android main activity.
     */
    public static void Initialise(final Activity activity)
    {
        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface Initialise called.");
        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface Initialise finished.");
    }

    /**
     * Cleanup the Amazon Web Services interface.
     */
    public static void Shutdown()
    {
        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface Shutdown called.");

        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface Shutdown finished.");
    }

    /**
     * Creates a Amazon Web Services client event.
     * @param evtName Name, this is a surrogate key used to aggregate metrics when events are submitted.
     * @return Created client event.
     */
    public static AnalyticsEvent CreateEvent(String evtName)
    {
        return (AmazonPlatformServicesShared.s_awsAnalyticsClient != null) ? AmazonPlatformServicesShared.s_awsAnalyticsClient.getEventClient().createEvent(evtName) : null;
    }
    
    /**
     * Creates a Amazon Mobile Insights event.
     * @param evtName Name, this is a surrogate key used to aggregate metrics when events are submitted.
     * @return Created event.
     */
    public static Event CreateEvent_Legacy(String evtName)
    {
        return (AmazonPlatformServicesShared.s_insightsInstance != null && AmazonPlatformServicesShared.s_insightsInstance.getEventClient() != null ) ? AmazonPlatformServicesShared.s_insightsInstance.getEventClient().createEvent(evtName) : null;
    }

    /**
     * Adds a numeric metric to the event.  If a metric with this key already exists, then the
     * value is replaced.
     * @param createdEvent Event to add to.
     * @param key Metric name.
     * @param value Metric value.
     */
    public static void AddNumberAttribute_Legacy(Event createdEvent, String key, double value)
    {
        createdEvent.addMetric(key, value);
    }
    
    /**
     * Adds a string attribute to the event.  If am attribute with this key already exists, then the
     * value is replaced.
     * @param createdEvent Event to add to.
     * @param key Attribute key.
     * @param value Attribute value.
     */
    public static void AddStringAttribute_Legacy(Event createdEvent, String key, String value)
    {
        createdEvent.addAttribute(key, value);
    }
        
    /**
     * Adds a numeric metric to an event client event.  If a metric with this key already exists, then the
     * value is replaced.
     * @param createdEvent Event to add to.
     * @param key Metric name.
     * @param value Metric value.
     */
    public static void AddNumberAttribute(AnalyticsEvent createdEvent, String key, double value)
    {
        createdEvent.addMetric(key, value);
    }
    
    /**
     * Adds a string attribute to an event client event.  If am attribute with this key already exists, then the
     * value is replaced.
     * @param createdEvent Event to add to.
     * @param key Attribute key.
     * @param value Attribute value.
     */
    public static void AddStringAttribute(AnalyticsEvent createdEvent, String key, String value)
    {
        createdEvent.addAttribute(key, value);
    }

    /**
     * Caches an event for delivery to Amazon Insights.
     * @param eventToRecord Event to cache.
     */
    public static void RecordEvent_Legacy(Event eventToRecord)
    {
        if (AmazonPlatformServicesShared.s_insightsInstance != null && AmazonPlatformServicesShared.s_insightsInstance.getEventClient() != null)
        {
            AmazonPlatformServicesShared.s_insightsInstance.getEventClient().recordEvent(eventToRecord);
        }
    }
    
    /**
     * Caches an event for delivery to Amazon Web Services.
     * @param eventToRecord Event to cache.
     */
    public static void RecordEvent(AnalyticsEvent eventToRecord)
    {
        if (AmazonPlatformServicesShared.s_awsAnalyticsClient != null)
        {
            AmazonPlatformServicesShared.s_awsAnalyticsClient.getEventClient().recordEvent(eventToRecord);
        }
    }

    /**
     * Submits currently outstanding events.
     */
    public static void SubmitEvents()
    {
        AmazonPlatformServicesShared.Log("AmazonWebServicesInterface SubmitEvents.");
        
        if (AmazonPlatformServicesShared.s_awsAnalyticsClient != null)
        {
            AmazonPlatformServicesShared.s_awsAnalyticsClient.getEventClient().submitEvents();
        }
        
        if (AmazonPlatformServicesShared.s_insightsInstance != null)
        {
            AmazonPlatformServicesShared.s_insightsInstance.getEventClient().submitEvents();
        }
    }
}
