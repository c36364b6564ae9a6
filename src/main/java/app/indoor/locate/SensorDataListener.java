/*
 * Routes Android sensor events by type: accelerometer (1), orientation (3) and gyroscope (4),
 * while type 2 and any other type are ignored. Each handled sample is cloned and, when o.a and
 * a_2.b() both hold, given to a_2.a with code 1, 5 or 4 and the event timestamp. Accelerometer
 * samples switch a two-state value on o from a filtered magnitude. Orientation samples fill a
 * wrapping buffer of azimuths and smooth the heading kept in o.m.
 */
package app.indoor.locate;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.location.indoor.mapversion.a_2;
import com.baidu.location.indoor.o;

public class SensorDataListener implements SensorEventListener {
    /**
     * Sensor event handler
     * Processes IMU data: accelerometer, orientation, gyroscope
     */
    public final o locator;

    public SensorDataListener(o locator) {
        this.locator = locator;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case 1:
                float[] accelValues = (float[]) sensorEvent.values.clone();
                // A second clone goes to o.a, so the stored array and the local one used below are
                // separate arrays.
                o.a(locator, (float[]) accelValues.clone());
                if (o.a(locator) && a_2.b()) {
                    a_2.a(1, accelValues, sensorEvent.timestamp);
                }
                float[] filtered = o.a(locator, accelValues[0], accelValues[1], accelValues[2]);
                // Once o.b reaches 20, the state goes from 0 to 1 when the squared magnitude
                // exceeds 4.0 (a magnitude above 2), and from any other state to 0 when it drops
                // below 0.01 (below 0.1); values in between keep the state.
                if (o.b(locator) >= 20) {
                    double magnitudeSquared = (double) ((filtered[0] * filtered[0]) + (filtered[1] * filtered[1]) + (filtered[2] * filtered[2]));
                    if (o.c(locator) == 0) {
                        if (magnitudeSquared > 4.0d) {
                            o.a(locator, 1);
                        }
                    } else if (magnitudeSquared < 0.01f) {
                        o.a(locator, 0);
                    }
                }
                return;
            case 2:
            default:
                return;
            case 3:
                float[] orientationValues = (float[]) sensorEvent.values.clone();
                if (o.a(locator) && a_2.b()) {
                    a_2.a(5, orientationValues, sensorEvent.timestamp);
                }
                // The azimuth, values[0], is written at index o.e, which o.f then advances; when
                // the index reaches o.g it is reset to 0, so the buffer wraps.
                o.d(locator)[o.e(locator)] = orientationValues[0];
                o.f(locator);
                if (o.e(locator) == o.g(locator)) {
                    o.b(locator, 0);
                }
                // Once o.h reaches 20, o.m[0] is set to o.a applied to its old value and the new
                // azimuth with weight 0.7, and pitch and roll are copied unchanged; unless o.j
                // holds, locator.b is first unregistered from sensor o.k.
                if (o.h(locator) >= 20) {
                    o.a(locator, o.i(locator));
                    if (!o.j(locator)) {
                        SensorManager manager = o.l(locator);
                        manager.unregisterListener(locator.b, o.k(locator));
                    }
                    o.m(locator)[0] = o.a(locator, o.m(locator)[0], orientationValues[0], 0.7d);
                    o.m(locator)[1] = orientationValues[1];
                    o.m(locator)[2] = orientationValues[2];
                    return;
                }
                return;
            case 4:
                float[] gyroValues = (float[]) sensorEvent.values.clone();
                if (o.a(locator) && a_2.b()) {
                    a_2.a(4, gyroValues, sensorEvent.timestamp);
                }
                return;
        }
    }
}
