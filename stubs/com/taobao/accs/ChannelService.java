// Stand-in for the ACCS channel services of the Aliyun push SDK (not served), with the obfuscated
// statics accs.channel.ForegroundStarter reads: d is the running ChannelService, KernelService.b
// the running KernelService and a_4 its context. The channel itself (a long connection to
// Aliyun's servers) can't be had, so the services only run.
package com.taobao.accs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ChannelService extends Service {
    public static Service d;

    @Override
    public void onCreate() {
        super.onCreate();
        d = this;
    }

    @Override
    public void onDestroy() {
        d = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class KernelService extends Service {
        public static Service b;
        public Context a_4;

        @Override
        public void onCreate() {
            super.onCreate();
            b = this;
            a_4 = getApplicationContext();
        }

        @Override
        public void onDestroy() {
            b = null;
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
