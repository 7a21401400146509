/*
 * Builds the JSON body of an ad request and wraps it in a POST WebRequest to the configured AAX
 * host. The constructor takes app, device and registration info from the registration singleton,
 * and putSlot gathers LOISlot objects keyed by slot id. getWebRequest calls
 * setParametersInWebRequest, which resolves every AAXParameters value through getAAXParam in this
 * order: default, then advanced option, then computed value, then debug property override. Any
 * advanced options left over are then copied into the body as is. The SLOTS parameter nests each
 * slot's own JSON, which LOISlot.getAAXJSON builds the same way from AAXSlotParameters. Computing
 * DEVICE_INFO or ADID also writes into the AdData of the slots already added, so slots should be
 * put before the request is built.
 */
package com.amazon.device.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the behavior and data for an ad request.
 */
class AdRequest {
    /**
     * The class-specific log tag.
     */
    private static final String LOG_TAG = AdRequest.class.getSimpleName();

    /**
     * Keyed by the slot id read from each slot's AdData, so putting a second slot with the same id
     * replaces the first. Being a HashMap, iteration order (and so the order of the slots array)
     * is not the insertion order.
     */
    protected final Map<Integer, LOISlot> slots;

    /**
     * May be null; every use below checks for null before reading targeting values or advanced
     * options.
     */
    private final AdTargetingOptions opt;
    private final RegistrationInfo registrationInfo;
    private final Context context;
    private final DeviceInfo deviceInfo;

    /**
     * Cached lazily by getOrientation so that the reported orientation and the screen size
     * computed for it agree within one request object.
     */
    private String orientation = null;
    private String instrPixelUrl;
    private final AppInfo appInfo;

    /**
     * Path appended to the host name read from configuration in getWebRequest.
     */
    private static final String AAX_ENDPOINT = "/e/msdk/ads";

    /**
     * Lint suggests SparseArray for Integer-keyed maps; suppressing it keeps the field a plain
     * Map.
     */
    @SuppressLint("UseSparseArrays")
    public AdRequest(AdTargetingOptions opt, Context context) {
        this.opt = opt;
        this.context = context;
        // These three references are read once here; later parameter lookups use the captured
        // objects rather than asking the singleton again.
        this.appInfo = InternalAdRegistration.getInstance().getAppInfo();
        this.deviceInfo = InternalAdRegistration.getInstance().getDeviceInfo();
        this.registrationInfo = InternalAdRegistration.getInstance().getRegistrationInfo();

        this.slots = new HashMap<Integer, AdRequest.LOISlot>();
    }

    public void setInstrumentationPixelURL(String instrPixelUrl) {
        this.instrPixelUrl = instrPixelUrl;
    }

    public String getInstrumentationPixelURL() {
        return instrPixelUrl;
    }

    public void putSlot(LOISlot slot) {
        slots.put(slot.getAdData().getSlotId(), slot);
    }

    /**
     * Resolves one top-level parameter. Example: if the advanced map holds "pk" -> "shoes",
     * PUBLISHER_KEYWORDS has no default, so it takes "shoes", and a set "debug.pk" property would
     * still replace that at the end.
     */
    protected Object getAAXParam(AAXParameters param, Map<String, String> advanced) {

        Object value = param.getDefaultValue();

        if (advanced != null && advanced.containsKey(param.getName())) {
            value = advanced.get(param.getName());
            // Removing the matched key is what keeps the leftover loop in
            // setParametersInWebRequest from writing the same key a second time.
            advanced.remove(param.getName());
        }

        // Computed values are used only when neither a default nor an advanced option supplied
        // one. An empty advanced value is not null, so it blocks the computed value and is later
        // skipped as blank, leaving the parameter out.
        if (null == value) {
            switch (param) {
                case APPID:
                    value = registrationInfo.getAppKey();
                    break;
                case ADID:
                    value = registrationInfo.getAdId();
                    // The identified-device metric is counted once per slot present at this
                    // moment, and only when a non-empty ad id exists.
                    if (value != null && !value.equals("")) {
                        for (LOISlot slot : slots.values()) {
                            slot.getAdData().getMetricsCollector().incrementMetric(
                                    Metrics.MetricType.AD_COUNTER_IDENTIFIED_DEVICE);
                        }
                    }
                    break;
                case USER_AGENT:
                    value = DeviceInfo.getUserAgentString();
                    break;
                case DEVICE_INFO:
                    value = getDInfoProperty(deviceInfo, context);
                    break;
                 case USER_INFO:
                     // An age of -1 means unset. For age 30 this yields the object {"age":"30"},
                     // with the age stored as a string.
                     if (null != opt && -1 != opt.getAge()) {
                         JSONObject ui = new JSONObject();

                         JSONUtils.put(ui, "age", String.valueOf(opt.getAge()));
                         value = ui;
                     }

                     break;
                case PACKAGE_INFO:
                     value = appInfo.getPackageInfoJSON();
                     break;
                case TEST:
                    boolean testFlag  = Settings.getInstance().getBoolean("testingEnabled", false);
                    boolean isTesting = DebugProperties.getDebugPropertyAsBoolean("debug.test", testFlag);

                    // Null rather than "false" when not testing, so the isTest key is left out of
                    // the body entirely.
                    value = isTesting ? "true" : null;
                    break;
                case GEOLOCATION:
                    boolean sendGeo =
                            Configuration.getInstance().getBoolean(Configuration.ConfigOption.SEND_GEO);

                    // Location is sent only when configuration allows it and the targeting options
                    // enable it; with no options it is never sent.
                    if (sendGeo && opt != null && opt.isGeoLocationEnabled()) {
                        AdLocation ll = new AdLocation();

                        Location location = ll.getLocation(context);

                        if (location == null) {
                            value = null;
                            break;
                        }

                        // Formatted as "latitude,longitude", e.g. 47.6 and -122.3 give
                        // "47.6,-122.3".
                        value = location.getLatitude() + "," + location.getLongitude();
                    }

                    break;
                case SHA1_UDID:
                     value = deviceInfo.getUdidSha1();
                     break;
                case MD5_UDID:
                      value = deviceInfo.getUdidMd5();
                      break;
                case SLOTS:
                     value = getSlots();
                     break;
                default:
                     break;
            }
        }

        // A set debug property wins over every other source, even a null value, so it can add a
        // parameter that would otherwise be absent.
        String debugValue = DebugProperties.getDebugPropertyAsString(param.getDebugName(), null);

        return (debugValue == null) ? value : debugValue;
    }

    /**
     * Each slot builds its own JSON object from its own options; order follows the map's
     * iteration.
     */
    protected JSONArray getSlots() {
        JSONArray slotsArray = new JSONArray();
        for (LOISlot slot : slots.values()) {
            slotsArray.put(slot.getAAXJSON());
        }
        return slotsArray;
    }

    /**
     * Builds a fresh request on every call, recomputing all parameters and repeating side effects
     * such as the ad-id metric.
     */
    public WebRequest getWebRequest() {

        WebRequest webRequest = WebRequest.createNewWebRequest();
        webRequest.setExternalLogTag(LOG_TAG);

        // Set the Method and Endpoint for the request.
        webRequest.setHttpMethod(WebRequest.HttpMethod.POST);
        // Host comes from configuration and the path is fixed, so only the host varies.
        webRequest.setHost(Configuration.getInstance().getString(Configuration.ConfigOption.AAX_HOSTNAME));
        webRequest.setPath(AAX_ENDPOINT);

        webRequest.enableLog(true);
        webRequest.setContentType("application/json");

        // Set the parameters for the request.
        setParametersInWebRequest(webRequest);

        // Request is built, return it.
        return webRequest;
    }

    /**
     * The map is the options' advanced map obtained once for this call. Parameters are resolved in
     * enum declaration order, and getAAXParam removes matched keys from it as it goes.
     */
    protected void setParametersInWebRequest(WebRequest webRequest) {

        JSONObject body = new JSONObject();
        Map<String, String> map = null;

        if (opt != null) {
            map = opt.getCopyOfAdvancedOptions();
        }

        for (AAXParameters param : AAXParameters.values()) {
            Object value = getAAXParam(param, map);

            if (null != value) {
                // Blank strings are skipped, while non-String values such as the dinfo object or
                // the slots array are put as nested JSON.
                if (value instanceof String && Utils.isNullOrWhiteSpace((String) value)) {
                    continue; // don't pass empty strings.
                }

                try {
                    body.put(param.getName(), value);
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "Could not add parameter to JSON %s: %s",
                            param.getName(), value);
                }
            }
        }

        // Keys that matched no AAXParameters name are added at top level unchanged. Because each
        // slot reads its own options' advanced map, such a key can also appear inside slot
        // objects.
        if (map != null) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> i = set.iterator();

            while (i.hasNext()) {
                Map.Entry<String, String> e = i.next();
                if (Utils.isNullOrWhiteSpace(e.getValue())) {
                    continue; // don't pass empty strings.
                }
                try {
                    body.put(e.getKey(), e.getValue());
                } catch (JSONException ex) {
                    Log.d(LOG_TAG, "Could not add parameter to JSON %s: %s",
                            e.getKey(), e.getValue());
                }
            }
        }

        // This debug property is attached as extra query parameters on the URL, not merged into
        // the JSON body.
        String debugParam = "debug.aaxAdParams";
        String debugAdParams = DebugProperties.getDebugPropertyAsString(debugParam, null);

        if (debugAdParams != null && !debugAdParams.equals("")) {
            webRequest.setAdditionalQueryParamsString(debugAdParams);
        }

        // The body is serialized only after all parameters and leftovers are in place.
        setRequestBodyString(webRequest, body);
    }

    /**
     * Kept as its own protected step so an override can change how the finished body is attached.
     */
    protected void setRequestBodyString(WebRequest webRequest, JSONObject body) {
        webRequest.setRequestBodyString(body.toString());
    }

    /**
     * Top-level request parameters. The name is the JSON key, and debugName is the debug property
     * that overrides the value. Declaration order is the order getAAXParam runs, so DEVICE_INFO
     * updates slot AdData before SLOTS serializes the slots.
     */
    enum AAXParameters {
        APPID("appId", null, "debug.appid"),
        CHANNEL("c", null, "debug.channel"),
        SIZE("sz", null, "debug.size"),
        PAGE_TYPE("pt", null, "debug.pt"),
        SLOT("slot", null, "debug.slot"),
        PUBLISHER_KEYWORDS("pk", null, "debug.pk"),
        PUBLISHER_ASINS("pa", null, "debug.pa"),
        USER_AGENT("ua", null, "debug.ua"),
        /**
         * The only entry with a default, so its value comes from the version unless an "adsdk"
         * advanced option or "debug.ver" replaces it.
         */
        SDK_VERSION("adsdk", Version.getSDKVersion(), "debug.ver"),
        GEOLOCATION("geoloc", null, "debug.geoloc"),
        USER_INFO("uinfo", null, "debug.ui"),
        DEVICE_INFO("dinfo", null, "debug.dinfo"),
        PACKAGE_INFO("pkg", null, "debug.pkg"),
        TEST("isTest", null, "debug.test"),
        ATF("atf", null, "debug.atf"),
        ADID("ad-id", null, "debug.adid"),
        SHA1_UDID("sha1_udid", null, "debug.sha1udid"),
        MD5_UDID("md5_udid", null, "debug.md5udid"),
        SLOT_POSITION("sp", null, "debug.sp"),
        MAX_SIZE("mxsz", null, "debug.mxsz"),
        SLOTS("slots", null, "debug.slots");

        /**
         * The key which identifies this parameter in the request.
         */
        private final String name;

        /**
         * Contains the default value associated with this parameter, or null if it has no
         * default.
         */
        private final String defaultValue;

        /**
         * Key of the debug property that, when set, overrides whatever value was resolved.
         */
        private final String debugName;

        AAXParameters(String name, String defaultValue, String debugName) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.debugName = debugName;
        }

        // Getters
        public String getName() {
            return name;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public String getDebugName() {
            return debugName;
        }
    }

    protected RegistrationInfo getRegistrationInfo() {
        return registrationInfo;
    }

    protected DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    protected Context getContext() {
        return context;
    }

    protected AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Besides returning the dinfo object, this stores connection type and screen width and height
     * into the AdData of every slot already added.
     */
    protected JSONObject getDInfoProperty(DeviceInfo deviceInfo, Context context) {
        JSONObject dInfo = new JSONObject();

        JSONUtils.put(dInfo, "make", DeviceInfo.getMake());
        JSONUtils.put(dInfo, "model", DeviceInfo.getModel());

        JSONUtils.put(dInfo, "os", DeviceInfo.getOS());
        JSONUtils.put(dInfo, "osVersion", DeviceInfo.getOSVersion());

        // Screen size is asked for in the cached orientation so the two reported fields match.
        String orientation = getOrientation();
        String screenSizeString = deviceInfo.getScreenSize(context, orientation);

        JSONUtils.put(dInfo, "orientation", orientation);
        JSONUtils.put(dInfo, "screenSize", screenSizeString);

        JSONUtils.put(dInfo, "scalingFactor", deviceInfo.getScalingFactorAsString());
        JSONUtils.put(dInfo, "language", deviceInfo.getLanguage());
        JSONUtils.put(dInfo, "country", deviceInfo.getCountry());
        JSONUtils.put(dInfo, "carrier", deviceInfo.getCarrier());

        String type = deviceInfo.getConnectionType(context);

        int width = 0;
        int height = 0;

        String[] split = null;

        // Expects "WIDTHxHEIGHT", e.g. "720x1280" gives 720 and 1280. Anything not splitting into
        // exactly two parts leaves both at 0, and an unparsable half stays 0 while the other is
        // still parsed.
        if (null != screenSizeString) {
            split = screenSizeString.split("x");
        }

        if (null != split && 2 == split.length) {
            try {
                width = Integer.valueOf(split[0]);
            } catch (NumberFormatException e) {
                // empty on purpose
            }

            try {
                height = Integer.valueOf(split[1]);
            } catch (NumberFormatException e) {
                // empty on purpose
            }
        }

        // Negative parsed values are clamped, so "-5x100" gives width 0 and height 100.
        width = 0 > width ? 0 : width;
        height = 0 > height ? 0 : height;

        // Only slots in the map now receive these values; a slot added afterwards keeps whatever
        // its AdData held before.
        for (LOISlot slot : slots.values()) {
            slot.getAdData().setConnectionType(type);
            slot.getAdData().setScreenWidth(width);
            slot.getAdData().setScreenHeight(height);
        }

        JSONUtils.put(dInfo, "connectionType", type);

        return dInfo;
    }

    /**
     * The first call fixes the orientation for the lifetime of this request object.
     */
    protected String getOrientation() {
        if (null == orientation) {
            orientation = deviceInfo.getOrientation(context);
        }

        return orientation;
    }

    /**
     * One ad slot within the request, serialized by getAAXJSON into an entry of the top-level
     * slots array.
     */
    static class LOISlot {
        private final AdData adData;
        private final AdTargetingOptions opt;
        private final String slot;

        public LOISlot(AdData adData, AdTargetingOptions options, String slot) {
            super();
            this.adData = adData;
            this.opt = options;
            this.slot = slot;
        }

        /**
         * Same resolution order as the outer getAAXParam, but string-only. Matched advanced keys
         * are removed from this slot's own map, not the request's.
         */
        protected String getAAXParam(AAXSlotParameters param, Map<String, String> advanced) {
            String value = param.getDefaultValue();

            if (advanced != null && advanced.containsKey(param.getName())) {
                value = advanced.get(param.getName());
                advanced.remove(param.getName());
            }

            if (null == value) {
                switch (param) {
                    case SLOT_ID:
                        value = Integer.toString(adData.getSlotId());
                        break;
                    case SIZE:
                        value = adData.getRequestedAdSize().toString();
                        break;
                    case SLOT:
                        value = slot;
                        break;
                    case MAX_SIZE:
                        value = adData.getMaxSize();
                        break;
                    case ECPM:
                        // A floor price of 0 is sent, since only values of -1 or below are treated
                        // as unset.
                        if (opt != null && opt.getFloorPrice() > -1) {
                            value = Integer.toString(opt.getFloorPrice());
                        }

                        break;
                    default:
                        break;
                }
            }

            // The resolved value is passed as the fallback, so an unset debug property leaves it
            // unchanged.
            value = DebugProperties.getDebugPropertyAsString(param.getDebugName(), value);

            return value;
        }

        protected AdData getAdData() {
            return adData;
        }

        protected AdTargetingOptions getAdTargetingOptions() {
            return opt;
        }

        /**
         * Reads its own advanced map from this slot's options, so key removals here do not affect
         * the top-level body or other slots.
         */
        public JSONObject getAAXJSON() {
            JSONObject o = new JSONObject();
            Map<String, String> map = null;

            if (opt != null) {
                map = opt.getCopyOfAdvancedOptions();
            }

            for (AAXSlotParameters param : AAXSlotParameters.values()) {
                String value = getAAXParam(param, map);

                // Blank or null slot values are left out rather than sent as empty keys.
                if (Utils.isNullOrWhiteSpace(value)) {
                    continue;
                }

                try {
                    o.put(param.getName(), value);
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "Could not set parameter %s: %s",
                            param.getName(), value);
                }
            }

            // Advanced options not matched by any slot parameter are copied into this slot's
            // object as they are.
            if (map != null) {
                Set<Map.Entry<String, String>> set = map.entrySet();
                Iterator<Map.Entry<String, String>> i = set.iterator();

                while (i.hasNext()) {
                    Map.Entry<String, String> e = i.next();

                    if (Utils.isNullOrWhiteSpace(e.getValue())) {
                        continue; // don't pass empty strings.
                    }

                    try {
                        o.put(e.getKey(), e.getValue());
                    } catch (JSONException ex) {
                        Log.d(LOG_TAG, "Could not set parameter %s: %s",
                                e.getKey(), e.getValue());
                    }
                }
            }

            return o;
        }
    }

    /**
     * Slot-level parameters. Several names and debug names (sz, pt, slot, sp, mxsz) are the same
     * as in AAXParameters, so one advanced option or debug property can feed both levels.
     */
    enum AAXSlotParameters {
        SIZE("sz", null, "debug.size"),
        PAGE_TYPE("pt", null, "debug.pt"),
        SLOT("slot", null, "debug.slot"),
        SLOT_POSITION("sp", null, "debug.sp"),
        MAX_SIZE("mxsz", null, "debug.mxsz"),
        SLOT_ID("slotId", null, "debug.slotId"),
        ECPM("ec", null, "debug.ec");

        protected final String name;
        private final String defaultValue;
        private final String debugName;

        AAXSlotParameters(String name, String defaultValue, String debugName) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.debugName = debugName;
        }

        /**
         * Builds one URL query fragment, e.g. SIZE with firstParam true and value "300x250" gives
         * "?sz=" followed by the encoded value; later parameters start with "&".
         */
        public String getUrlComponent(boolean firstParam, String paramValue) {
            String joiner = firstParam ? "?" : "&";
            return joiner + name + "=" + Utils.getURLEncodedString(paramValue);
        }

        public String getName() {
            return name;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public String getDebugName() {
            return debugName;
        }
    }
}
