// Stand-in for the obfuscated step detector (pedestrian dead reckoning) of the Baidu location SDK's
// indoor part (not served), with the statics app.indoor.locate.SensorDataListener and
// PeriodicLocateTask call on it: acceleration samples set the moving state, orientation samples
// fill a ring of azimuths and the attitude, and each periodic step while moving is reported to the
// step listener (a) with the step length and heading.
package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class o {
    public interface a {
        void a(double stepLength, double direction);
    }

    public final a listener;
    /** The sensor listener registered with the sensor manager. */
    public SensorEventListener b;
    public SensorManager sensorManager;
    public Sensor orientationSensor;
    public boolean recording;
    public boolean keepOrientation;
    public float[] acceleration = new float[3];
    public final float[] gravity = new float[3];
    public int accelerationCount;
    /** 1 while the user moves, 0 at rest. */
    public int moving;
    public final float[] azimuths = new float[20];
    public int azimuthIndex;
    public int orientationCount;
    public double heading;
    /** Azimuth, pitch, roll in degrees. */
    public final double[] attitude = new double[3];
    public int steps;
    public double stepLength = 0.7d;

    public o(a listener) {
        this.listener = listener;
    }

    public static boolean a(o locator) {
        return locator.recording;
    }

    public static void a(o locator, float[] values) {
        locator.acceleration = values;
        locator.accelerationCount++;
    }

    /** The acceleration without gravity (a low-pass estimate of gravity is taken out). */
    public static float[] a(o locator, float x, float y, float z) {
        float[] g = locator.gravity;
        g[0] = 0.8f * g[0] + 0.2f * x;
        g[1] = 0.8f * g[1] + 0.2f * y;
        g[2] = 0.8f * g[2] + 0.2f * z;
        return new float[]{x - g[0], y - g[1], z - g[2]};
    }

    public static int b(o locator) {
        return locator.accelerationCount;
    }

    public static int c(o locator) {
        return locator.moving;
    }

    public static void a(o locator, int state) {
        locator.moving = state;
    }

    public static float[] d(o locator) {
        return locator.azimuths;
    }

    public static int e(o locator) {
        return locator.azimuthIndex;
    }

    public static void f(o locator) {
        locator.azimuthIndex++;
        locator.orientationCount++;
    }

    public static int g(o locator) {
        return locator.azimuths.length;
    }

    public static void b(o locator, int index) {
        locator.azimuthIndex = index;
    }

    public static int h(o locator) {
        return locator.orientationCount;
    }

    /** The mean of the azimuth ring, taken on the circle. */
    public static double i(o locator) {
        double sin = 0, cos = 0;
        for (float azimuth : locator.azimuths) {
            sin += Math.sin(Math.toRadians(azimuth));
            cos += Math.cos(Math.toRadians(azimuth));
        }
        return (Math.toDegrees(Math.atan2(sin, cos)) + 360.0d) % 360.0d;
    }

    public static void a(o locator, double heading) {
        locator.heading = heading;
    }

    public static boolean j(o locator) {
        return locator.keepOrientation;
    }

    public static Sensor k(o locator) {
        return locator.orientationSensor;
    }

    public static SensorManager l(o locator) {
        return locator.sensorManager;
    }

    public static double[] m(o locator) {
        return locator.attitude;
    }

    /** previous smoothed towards current, previous keeping the given weight. */
    public static double a(o locator, double previous, double current, double weight) {
        return previous * weight + current * (1.0d - weight);
    }

    /** The periodic step: one step is counted and reported while moving. */
    public static void n(o locator) {
        if (locator.moving == 1) {
            locator.steps++;
            locator.listener.a(locator.stepLength, locator.attitude[0]);
        }
    }

    public int c() {
        return moving;
    }

    public int d() {
        return steps;
    }
}
