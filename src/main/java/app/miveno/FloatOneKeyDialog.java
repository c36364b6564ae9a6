/*
 * Float window with shoot, stop, retry and retry-stop buttons. Each button gets a listener that
 * keeps a reference back to this window and reaches the caller's callback through the public
 * listener field. The start buttons post a delayed screenshot task, and the stop buttons hide the
 * window and report onStop. When the window is built from an Activity, it also registers a
 * broadcast receiver on that activity.
 */
package app.miveno;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norlalin.easy.R;

/**
 * 一键收集逻辑
 */
public class FloatOneKeyDialog extends BaseFloatWindow {
    public OneKeyCallback listener;
    public FloatReceiver receiver;

    /**
     * @param navBarHeight 导航栏高度，如虚拟按键
     * @param statusHeight 状态栏高度
     * @param listener     开始、结束收集监听
     */
    public FloatOneKeyDialog(Context context, int navBarHeight, int statusHeight, OneKeyCallback listener) {
        super(context, navBarHeight, statusHeight);
        // Every click handler reads this field. If it is null, start taps do nothing and stop taps
        // only hide the window.
        this.listener = listener;
        logoView.findViewById(R.id.tv_float_shot).setOnClickListener(new OneKeyDelayStartListener(this));
        logoView.findViewById(R.id.tv_float_stop).setOnClickListener(new OneKeyStopListener(this));
        logoView.findViewById(R.id.tv_float_retry).setOnClickListener(new OneKeyDelayStartRetryListener(this));
        logoView.findViewById(R.id.tv_float_retry_stop).setOnClickListener(new OneKeyStopRetryListener(this));
        // Only an Activity context registers the receiver; with any other context the receiver
        // field stays null.
        if (Activity.class.isInstance(context)) {
            Activity activity = (Activity) context;
            if (receiver == null) {
                receiver = new FloatReceiver();
                IntentFilter filter = new IntentFilter();
                activity.registerReceiver(receiver, filter);
            }
        }
    }


    /**
     * The click listeners cast it to ServiceStateListener before calling it.
     */
    public interface OneKeyCallback {
        void onShow();

        void onHide();

        void onStop();
    }

    public class FloatReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
        }


    }
}
