// Stand-in for an obfuscated part of the Baidu location SDK (not served), under the name the
// app.indoor.locate files call: a() is the one dispatcher, a(location) hands a fix to the
// listeners of every started LocationClient.
package com.baidu.location.a;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

public class a {
    public static final a instance = new a();
    public final List<LocationClient> clients = new ArrayList<>();

    public static a a() {
        return instance;
    }

    public synchronized void add(LocationClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    public synchronized void remove(LocationClient client) {
        clients.remove(client);
    }

    public void a(BDLocation location) {
        List<BDLocationListener> targets = new ArrayList<>();
        synchronized (this) {
            for (LocationClient client : clients) {
                targets.addAll(client.listeners);
            }
        }
        for (BDLocationListener listener : targets) {
            listener.onReceiveLocation(location);
        }
    }
}
