// Stand-in for the LansaTec face-liveness SDK (not served): reads a number out of a native result
// map value (a Number or its text), or gives the default.
package lansatec.live.api;

public class ValueParser {
    public static int parse(Object value, int defaultValue) {
        Number number = toNumber(value);
        return number != null ? number.intValue() : defaultValue;
    }

    public static long parse(Object value, long defaultValue) {
        Number number = toNumber(value);
        return number != null ? number.longValue() : defaultValue;
    }

    public static float parse(Object value, float defaultValue) {
        Number number = toNumber(value);
        return number != null ? number.floatValue() : defaultValue;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            return value != null ? Double.valueOf(value.toString().trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
