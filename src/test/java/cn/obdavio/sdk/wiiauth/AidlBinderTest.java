/*
 * Puts a minimal in-process service behind IWiiAuthAidlInterface's generated Proxy, so every call
 * is marshalled through a Parcel. The test registers a result listener and a config through the
 * client and then launches an auth request. The service answers through a Proxy it builds over the
 * listener's binder, so the result crosses a Parcel on the way back too. Finally it checks that
 * the request fields made both trips and that clearing the listener arrives as null.
 */
package cn.obdavio.sdk.wiiauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.RemoteException;

import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The service interface and the result listener across their Proxy/Stub pair, every call going
 * through a Parcel as it would between processes.
 */
@RunWith(RobolectricTestRunner.class)
public class AidlBinderTest {

    /** A service side that answers each launch with a result for the request's cert token. */
    static class Service extends IWiiAuthAidlInterface.Stub {
        /**
         * Set only by setIdAuthResultCallback, so launchAuth needs a listener registered first.
         */
        IIdAuthAidlListener idListener;
        WiiAuthConfigBean config;

        /**
         * Answers with retCode 10000 plus the request's mode (mode 66 gives 10066) and echoes the
         * cert token, so both fields can be seen to have crossed.
         */
        @Override
        public void launchAuth(AuthRequestContent request) throws RemoteException {
            // the way back goes through the listener's own Proxy and Parcel
            new IIdAuthAidlListener.Stub.Proxy(idListener.asBinder())
                    .onAuthResult(new AuthResultContent(10000 + request.getMode(), "ok", request.getCertToken()));
        }

        @Override
        public void launchDecode(AuthRequestContent request) {
        }

        @Override
        public void launchGaAuth(String certToken) {
        }

        @Override
        public void setIdAuthResultCallback(IIdAuthAidlListener listener) {
            idListener = listener;
        }

        @Override
        public void setNiaAuthResultCallback(INiaAuthAidlListener listener) {
        }

        @Override
        public void setDecodeResultCallback(IDecodeAidlListener listener) {
        }

        @Override
        public void setWiiAuthConfig(WiiAuthConfigBean config) {
            this.config = config;
        }
    }

    @Test
    public void resultReachesTheRegisteredListener() throws Exception {
        Service service = new Service();
        // Wrapping the Stub in its Proxy forces a Parcel round trip even though both ends are in
        // this process.
        IWiiAuthAidlInterface client = new IWiiAuthAidlInterface.Stub.Proxy(service);
        final List<AuthResultContent> results = new ArrayList<>();
        client.setWiiAuthConfig(new WiiAuthConfigBean().setIsDebugMode(true));
        client.setIdAuthResultCallback(new IIdAuthAidlListener.Stub() {
            @Override
            public void onAuthResult(AuthResultContent result) {
                results.add(result);
            }
        });
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken("cert-7");
        request.setMode(66);
        client.launchAuth(request);

        assertEquals(1, results.size());
        // 10000 + 66: the mode reached the service and the code came back intact.
        assertEquals(10066, results.get(0).getRetCode());
        assertEquals("cert-7", results.get(0).getCertToken());
        // The debug flag set first must survive the marshalling of the config bean.
        assertEquals(true, service.config.isDebugMode());
        // clearing the listener sends a null binder
        client.setIdAuthResultCallback(null);
        assertNull(service.idListener);
    }
}
