/*
 * Bridges Android motion, environment and GPS sensors to native code, using a power-of-two flag
 * for each sensor. getAvailableSensors probes the device and returns a bitmask. registerSensor and
 * unregisterSensor take one flag, turn it into an Android sensor type or the GPS marker, and
 * subscribe or unsubscribe this object. Sensor events and GPS fixes then arrive on the listener
 * callbacks and go to NativeOnSensorChanged as a flag, a timestamp and a float array. The two
 * translation methods are the only link between flag values and Android types.
 */
package lorriZo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class fAndroidSensorListener implements SensorEventListener, LocationListener
{
  /**
   * Every later probe, registration and removal goes through these two managers, so both must be
   * usable before any other method is called.
   */
  public fAndroidSensorListener(SensorManager sensorMgr, LocationManager locationMgr)
  {
    m_sensorMgr = sensorMgr;
    m_locationMgr = locationMgr;
  }

  // SensorEventListener
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}

  /**
   * Maps the event's Android sensor back to its flag and passes all of its values; a sensor type
   * with no mapping arrives at native code as fSensor_None (0). The timestamp is the event's own
   * value, which Android gives in nanoseconds.
   */
  public void onSensorChanged(SensorEvent event)
  {
    NativeOnSensorChanged(getFSensorFromJavaSensor(event.sensor),
                          event.timestamp,
                          event.values,
                          event.values.length);
  }

  // LocationListener
  public void onLocationChanged(Location location)
  {
    // GPS fixes are packed like a sensor reading: longitude, latitude and altitude narrowed from
    // double to float, then the horizontal accuracy in both of the last two slots.
    float[] lastLocation =
    {
      (float) location.getLongitude(),
      (float) location.getLatitude(),
      (float) location.getAltitude(),
      location.getAccuracy(),
      location.getAccuracy()
    };

    // The count of 5 matches the array above, and location.getTime() is in milliseconds since the
    // epoch, not the nanosecond scale used for sensor events.
    NativeOnSensorChanged(fSensor_GPS, location.getTime(), lastLocation, 5);
  }
  /**
   * Provider and status changes are ignored; IsGPSGloballyEnabled can be polled instead.
   */
  public void onProviderDisabled(String provider) {}
  public void onProviderEnabled(String provider) {}
  public void onStatusChanged(String name, int status, Bundle extras) {}

  // Sensors
  public native void NativeOnSensorChanged(int fSensorName, long timestamp, float[] sensorValues, int numValues);

  /**
   * Builds the mask by ORing the flag of each sensor that exists, so a device with only an
   * accelerometer and a gyroscope returns 1 | 4 = 5.
   */
  public int getAvailableSensors()
  {
    int sensorFlags = 0;

    // GyroscopeUnbias and Orientation translate to c_badSensor, so their bits are never set here.
    for (int fSensor: c_fSensorTypes)
    {
      int jSensorType = getJavaSensorTypeFromFSensor(fSensor);

      if (jSensorType == c_location)
      {
        try
        {
          // GPS counts as present if the GPS provider exists, even when the user has it switched
          // off; a SecurityException leaves the bit clear.
          if (m_locationMgr.getProvider(LocationManager.GPS_PROVIDER) != null)
            sensorFlags |= fSensor;
        }
        catch (SecurityException ex) {}
      }
      else if (jSensorType != c_badSensor)
      {
        if (m_sensorMgr.getDefaultSensor(jSensorType) != null)
          sensorFlags |= fSensor;
      }
    }

    return sensorFlags;
  }

  // Gps
  public boolean IsGPSGloballyEnabled()
  {
    // A SecurityException from the manager is treated the same as GPS being off.
    boolean isEnabled = false;
    try
    {
      isEnabled = m_locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    catch (SecurityException ex) {}
    return isEnabled;
  }

  /**
   * Returns whether the subscription succeeded: false for an unmapped flag, for a GPS request
   * denied with a SecurityException, or when the sensor manager refuses the listener.
   */
  public boolean registerSensor(int sensor)
  {
    int jSensor = getJavaSensorTypeFromFSensor(sensor);
    boolean registered = false;

    if (jSensor == c_location)
    {
      try
      {
        // A minimum time and distance of 0 ask for every GPS fix the provider produces.
        m_locationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        registered = true;
      }
      catch (SecurityException ex) {}
    }
    else if (jSensor != c_badSensor)
    {
      // The game delay rate is used for every non-GPS sensor, and the listener is tied to the
      // default sensor of that type.
      registered = m_sensorMgr.registerListener(this, m_sensorMgr.getDefaultSensor(jSensor), SensorManager.SENSOR_DELAY_GAME);
    }

    return registered;
  }

  /**
   * For GPS this removes every location subscription of this listener; an unmapped flag does
   * nothing.
   */
  public void unregisterSensor(int sensor)
  {
    int jSensor = getJavaSensorTypeFromFSensor(sensor);

    if (jSensor == c_location)
      m_locationMgr.removeUpdates(this);
    else if (jSensor != c_badSensor)
      m_sensorMgr.unregisterListener(this, m_sensorMgr.getDefaultSensor(jSensor));
  }

  /**
   * Removes all location updates and all sensor subscriptions of this listener in one step,
   * whatever flags were registered.
   */
  public void unregisterAllSensors()
  {
    m_locationMgr.removeUpdates(this);
    m_sensorMgr.unregisterListener(this);
  }

  // Convenience methods
  private int getFSensorFromJavaSensor(Sensor sensor)
  {
    // Only the nine Android types listed below have flags; GPS never passes through here because
    // it arrives via onLocationChanged.
    int sensorType = sensor.getType();

    int fSensor = fSensor_None;

    switch (sensorType)
    {
      case Sensor.TYPE_ACCELEROMETER:
        fSensor = fSensor_Accelerometer;
        break;
      case Sensor.TYPE_GYROSCOPE:
        fSensor = fSensor_Gyroscope;
        break;
      case Sensor.TYPE_MAGNETIC_FIELD:
        fSensor = fSensor_Magnetometer;
        break;
      case Sensor.TYPE_GRAVITY:
        fSensor = fSensor_Gravity;
        break;
      case Sensor.TYPE_LIGHT:
        fSensor = fSensor_Light;
        break;
      case Sensor.TYPE_LINEAR_ACCELERATION:
        fSensor = fSensor_LinearAcceleration;
        break;
      case Sensor.TYPE_PRESSURE:
        fSensor = fSensor_Pressure;
        break;
      case Sensor.TYPE_PROXIMITY:
        fSensor = fSensor_Proximity;
        break;
      case Sensor.TYPE_AMBIENT_TEMPERATURE:
        fSensor = fSensor_Temperature;
        break;
      default:
        break;
    }
    return fSensor;
  }

  /**
   * Returns an Android sensor type, c_location for GPS, or c_badSensor for any flag without a
   * mapping, including combined bitmasks.
   */
  private int getJavaSensorTypeFromFSensor(int fSensor)
  {
    int jType = c_badSensor;
    switch (fSensor)
    {
      case fSensor_Accelerometer:
        jType = Sensor.TYPE_ACCELEROMETER;
        break;
      case fSensor_Gyroscope:
        jType = Sensor.TYPE_GYROSCOPE;
        break;
      case fSensor_Magnetometer:
        jType = Sensor.TYPE_MAGNETIC_FIELD;
        break;
      case fSensor_Gravity:
        jType = Sensor.TYPE_GRAVITY;
        break;
      case fSensor_Light:
        jType = Sensor.TYPE_LIGHT;
        break;
      case fSensor_LinearAcceleration:
        jType = Sensor.TYPE_LINEAR_ACCELERATION;
        break;
      case fSensor_Pressure:
        jType = Sensor.TYPE_PRESSURE;
        break;
      case fSensor_Proximity:
        jType = Sensor.TYPE_PROXIMITY;
        break;
      case fSensor_Temperature:
        jType = Sensor.TYPE_AMBIENT_TEMPERATURE;
        break;
      case fSensor_GPS:
        jType = c_location;
        break;
      default:
        break;
    }

    return jType;
  }

  // These constants should be kept uptodate with the C++ sensor constants
  private static final int fSensor_None = 0;
  /**
   * Each flag is a distinct power of two so they can be ORed into the mask returned by
   * getAvailableSensors.
   */
  private static final int fSensor_Accelerometer = 1;
  private static final int fSensor_GPS = 2;
  private static final int fSensor_Gyroscope = 4;
  private static final int fSensor_GyroscopeUnbias = 8;
  private static final int fSensor_Magnetometer = 16;
  private static final int fSensor_Gravity = 32;
  private static final int fSensor_Light = 64;
  private static final int fSensor_LinearAcceleration = 128;
  private static final int fSensor_Pressure = 256;
  private static final int fSensor_Proximity = 512;
  private static final int fSensor_Temperature = 1024;
  private static final int fSensor_Orientation = 2048;

  /**
   * The order here is the probe order used by getAvailableSensors; since each bit is ORed, the
   * order does not change the result.
   */
  private static final int[] c_fSensorTypes = 
  {
    fSensor_Accelerometer,
    fSensor_GPS,
    fSensor_Gyroscope,
    fSensor_GyroscopeUnbias,
    fSensor_Magnetometer,
    fSensor_Gravity,
    fSensor_Light,
    fSensor_LinearAcceleration,
    fSensor_Pressure,
    fSensor_Proximity,
    fSensor_Temperature,
    fSensor_Orientation,
  };

  // Use this c_ constant for the GPS location 'sensor'
  private static final int c_location = -1;
  /**
   * c_location is negative and c_badSensor is 0, so both callers can tell GPS and unmapped flags
   * apart from a real sensor type.
   */
  private static final int c_badSensor = 0;

  /**
   * Set once in the constructor and never replaced.
   */
  private SensorManager m_sensorMgr;
  private LocationManager m_locationMgr;
}
