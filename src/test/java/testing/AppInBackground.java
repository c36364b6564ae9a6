package testing;

import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;

import com.artifex.mupdf.viewer.service.Websocket3Service;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.base.BaseActivity;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Client;

/** The signed-in app with its notification socket (as WelcomeActivityTest starts it), then sent to the background. */
public final class AppInBackground {

    public static MainActivity start(Client user) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        user.signInApp(app);
        BaseActivity.lastActionTimes.clear(); // a new process: no sign prompt shown yet
        // Robolectric starts no service for bindService: the test hands the real service's binder to it.
        Websocket3Service socket = Robolectric.setupService(Websocket3Service.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Websocket3Service.class), socket.onBind(null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> main.get().websocketService != null);

        main.pause().stop(); // the user leaves the app
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        return main.get();
    }
}
