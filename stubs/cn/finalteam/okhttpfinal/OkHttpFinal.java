// Stand-in for OkHttpFinal (cn.finalteam.okhttpfinal, served by no registry): holds the okhttp3 client that
// CzyApp configures and HttpRequest.download uses.
package cn.finalteam.okhttpfinal;

import okhttp3.OkHttpClient;

public class OkHttpFinal {

    private static final OkHttpFinal instance = new OkHttpFinal();

    private OkHttpClient client;

    public static OkHttpFinal getInstance() {
        return instance;
    }

    public void init(OkHttpFinalConfiguration configuration) {
        client = configuration.client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
