/*
 * Runs once to look up the app's icon and, only when one exists, puts ChannelService.d and then
 * ChannelService.KernelService.b into the foreground with notification id 9371. It removes b from
 * the foreground again and always calls stopSelf on b.
 */
package accs.channel;

import android.app.Notification;
import android.app.Service;

import com.taobao.accs.ChannelService;
import com.taobao.accs.utl.ALog;

public class ForegroundStarter implements Runnable {
    public final ChannelService.KernelService kernelService;

    public ForegroundStarter(ChannelService.KernelService kernelService){
        this.kernelService = kernelService;
    }

    @Override
    public void run() {
        try {
            Service service2 = ChannelService.d;
            int icon = this.kernelService.a_4.getPackageManager().
                    getPackageInfo(this.kernelService.getPackageName(), 0).applicationInfo.icon;
            // An icon of 0 means no icon resource, and no small icon can be set; both foreground
            // calls are skipped, and execution goes straight to stopSelf.
            if (icon != 0) {
                // 新建一个通知
                Notification.Builder builder = new Notification.Builder(kernelService.a_4);
                builder.setSmallIcon(icon);
                service2.startForeground(9371, builder.build());
                Notification.Builder builder2 = new Notification.Builder(kernelService.a_4);
                builder2.setSmallIcon(icon);
                ChannelService.KernelService.b.startForeground(9371, builder2.build());
                ChannelService.KernelService.b.stopForeground(true);
            }

            ChannelService.KernelService.b.stopSelf();
        } catch (Throwable th) {
            ALog.a("ChannelService", " onStartCommand run", th, new Object[0]);
        }
    }
}
