package app.beacon;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Gathers what one flush hands to the subscribers: the app id, the app version, the configured
 * params and an HmacSHA1 signature over all of them keyed with the app secret.
 */
public final class BeaconCollector {
    public final BeaconSender sender;
    /**
     * BeaconSender.KeyValue items of the last collect, in key order with the signature last.
     */
    public final List<BeaconSender.KeyValue> payloads = new ArrayList<>();

    public BeaconCollector(BeaconSender sender) {
        this.sender = sender;
    }

    public void collect(Context context, String appId, String appSecret, Map<String, String> params) {
        Map<String, String> values = new TreeMap<>(params);
        values.put("appId", appId);
        values.put("appVersion", BeaconUtil.getVersionName(context));
        StringBuilder signed = new StringBuilder();
        payloads.clear();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            payloads.add(new BeaconSender.KeyValue(entry.getKey(), entry.getValue()));
            if (signed.length() > 0) signed.append('&');
            signed.append(entry.getKey()).append('=').append(entry.getValue());
        }
        payloads.add(new BeaconSender.KeyValue("sign", BeaconUtil.hmacSha1(appSecret, signed.toString())));
    }
}
