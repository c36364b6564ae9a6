// Stand-in for the obfuscated raw-sensor recorder of the Baidu location SDK's indoor part (not
// served), under the name app.indoor.locate calls: b() whether it records, a(type, values, time)
// keeps one sample.
package com.baidu.location.indoor.mapversion;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static boolean recording;
    public static final List<Sample> samples = new ArrayList<>();

    public static class Sample {
        public final int type;
        public final float[] values;
        public final long timestamp;

        public Sample(int type, float[] values, long timestamp) {
            this.type = type;
            this.values = values;
            this.timestamp = timestamp;
        }
    }

    public static boolean b() {
        return recording;
    }

    public static synchronized void a(int type, float[] values, long timestamp) {
        samples.add(new Sample(type, values, timestamp));
    }
}
