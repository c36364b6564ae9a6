package testing;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's InetAddressUtils takes every host it can resolve for a numeric address, where a phone takes only address
 * literals; the OSS SDK asks it whether its endpoint is an IP (which needs a Host header set up) or a name. For
 * {@code @Config(shadows = NumericHosts.class)}.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericHosts {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) throws UnknownHostException {
        return address.matches("[\\d.]+|.*:.*") ? InetAddress.getByName(address) : null;
    }
}
