/*
 * Checks hostnames for HTTPS connections by logging each hostname and then deferring to the
 * platform's default verifier, whose answer it returns unchanged.
 */
package cn.obdavio.sdk.wiiauth;

import cn.obdavio.sdk.wiiauth.util.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PinnedHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        Logger.debug("zca", "verify: " + hostname);
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return verifier.verify(hostname, session);
    }
}
