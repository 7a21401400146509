// Stand-in for the ad service SDK, not the real one.
package com.amazon.device.ads;

import android.content.Context;

/** What the app registered, and what it runs on. */
class InternalAdRegistration
{
    private static final InternalAdRegistration s_instance = new InternalAdRegistration();

    private final RegistrationInfo m_registrationInfo = new RegistrationInfo();
    private AppInfo m_appInfo;
    private DeviceInfo m_deviceInfo;

    static InternalAdRegistration getInstance()
    {
        return s_instance;
    }

    void setApplicationContext(Context context)
    {
        m_appInfo = new AppInfo(context);
        m_deviceInfo = new DeviceInfo(context);
    }

    RegistrationInfo getRegistrationInfo()
    {
        return m_registrationInfo;
    }

    AppInfo getAppInfo()
    {
        return m_appInfo;
    }

    DeviceInfo getDeviceInfo()
    {
        return m_deviceInfo;
    }
}
