/*
 * Checks the JSON body that AdRequest builds, under Robolectric with a real Application as
 * context. Each test registers app key "app-1" with testing off, builds a request holding one
 * interstitial slot from chosen targeting options, and parses the request's body string as JSON to
 * check which keys appear and with what values. System properties set by a test are cleared after
 * it, so no test sees another's debug settings. The screen-size test instead hands the request a
 * device info with a fixed screen size and reads the slot's width and height fields by reflection.
 */
package com.amazon.device.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest
{
    private final Application m_app = RuntimeEnvironment.getApplication();

    /** Targeting options as a publisher would set them. */
    private static AdTargetingOptions options(int age, int floorPrice, Map<String, String> advanced)
    {
        // The tests pass -1 for age or floor price where they want neither sent.
        return new AdTargetingOptions()
        {
            @Override public int getAge() { return age; }
            @Override public int getFloorPrice() { return floorPrice; }
            // A new map on each call, so whatever the request takes out of the options leaves the
            // test's map unchanged.
            @Override public Map<String, String> getCopyOfAdvancedOptions() { return new HashMap<>(advanced); }
        };
    }

    private AdRequest request(AdTargetingOptions options)
    {
        AdRequest request = new AdRequest(options, m_app);
        // slotScreenFor reads this slot back through slots.get(1).
        request.putSlot(new AdRequest.LOISlot(new AdData(1, "interstitial"), options, "interstitial"));
        return request;
    }

    private JSONObject body(AdTargetingOptions options) throws Exception
    {
        return new JSONObject(request(options).getWebRequest().getRequestBodyString());
    }

    @Before
    public void register()
    {
        InternalAdRegistration.getInstance().setApplicationContext(m_app);
        AdRegistration.setAppKey("app-1");
        // With testing off, isTest is absent unless debug.test asks for it.
        AdRegistration.enableTesting(false);
    }

    @After
    public void clearDebugProperties()
    {
        // System properties are JVM-wide, so without this the debug values from debugPropertiesWin
        // would leak into later tests.
        System.clearProperty("debug.appid");
        System.clearProperty("debug.slotId");
        System.clearProperty("debug.test");
    }

    @Test
    public void blankValuesAreDroppedAndConsumedOptionsTakeTheirParametersPlace() throws Exception
    {
        Map<String, String> advanced = new HashMap<>();
        advanced.put("c", "games");
        advanced.put("custom", "v");
        // A whitespace-only value counts as blank and is expected to be dropped.
        advanced.put("pk", "  ");
        JSONObject body = body(options(-1, -1, advanced));
        assertEquals("games", body.getString("c"));
        assertEquals("v", body.getString("custom"));
        assertFalse(body.has("pk"));
        assertFalse(body.has("isTest"));

        // A whitespace-only app key is blank too, so no appId is sent.
        AdRegistration.setAppKey("   ");
        assertFalse(body(new AdTargetingOptions()).has("appId"));
    }

    @Test
    public void debugPropertiesWin() throws Exception
    {
        System.setProperty("debug.appid", "debug-app");
        System.setProperty("debug.slotId", "9");
        System.setProperty("debug.test", "true");
        Map<String, String> advanced = new HashMap<>();
        // debug.appid is expected to beat this advanced-options appId.
        advanced.put("appId", "advanced-app");
        JSONObject body = body(options(-1, -1, advanced));
        assertEquals("debug-app", body.getString("appId"));
        assertEquals("true", body.getString("isTest"));
        // The slot's id comes back as the string "9" from debug.slotId.
        assertEquals("9", body.getJSONArray("slots").getJSONObject(0).getString("slotId"));
    }

    @Test
    public void ageAndFloorPriceAreSentOnlyWhenSet() throws Exception
    {
        // Plain options: no uinfo object and no "ec" key in the slot.
        JSONObject unset = body(new AdTargetingOptions());
        assertFalse(unset.has("uinfo"));
        assertFalse(unset.getJSONArray("slots").getJSONObject(0).has("ec"));

        // Age 30 lands as uinfo.age "30" and floor price 5 as the slot's ec "5", both as strings.
        JSONObject set = body(options(30, 5, new HashMap<>()));
        assertEquals("30", set.getJSONObject("uinfo").getString("age"));
        assertEquals("5", set.getJSONArray("slots").getJSONObject(0).getString("ec"));
    }

    /** The width and height that the request's device info gives its slot for a screen size. */
    private String slotScreenFor(String screenSize)
    {
        AdRequest request = request(new AdTargetingOptions());
        request.getDInfoProperty(new DeviceInfo(m_app)
        {
            // Every orientation gets the same size string.
            @Override String getScreenSize(Context context, String orientation) { return screenSize; }
        }, m_app);
        AdData slot = request.slots.get(1).getAdData();
        // Width and height are private fields, read by reflection and joined with a comma.
        return ReflectionHelpers.getField(slot, "m_screenWidth") + "," + ReflectionHelpers.getField(slot, "m_screenHeight");
    }

    @Test
    public void theScreenSizeIsSplitIntoWidthAndHeight()
    {
        // "800x480" gives 800 and 480; a negative width "-3" becomes 0; "800" with no "x" gives 0
        // and 0; the non-numeric height "tall" becomes 0 while width 800 is kept.
        assertEquals("800,480", slotScreenFor("800x480"));
        assertEquals("0,480", slotScreenFor("-3x480"));
        assertEquals("0,0", slotScreenFor("800"));
        assertEquals("800,0", slotScreenFor("800xtall"));
    }
}
