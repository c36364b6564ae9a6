// Stand-in for OkHttpFinal's configuration (cn.finalteam.okhttpfinal, served by no registry): CzyApp sets nothing,
// so build() gives okhttp3's defaults.
package cn.finalteam.okhttpfinal;

import okhttp3.OkHttpClient;

public class OkHttpFinalConfiguration {

    final OkHttpClient client;

    private OkHttpFinalConfiguration(OkHttpClient client) {
        this.client = client;
    }

    public static class Builder {

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(new OkHttpClient());
        }
    }
}
