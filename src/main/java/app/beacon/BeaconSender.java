package app.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Schedules payload flushes and event dispatch on one "Beacon Daemon" thread. The public add and
 * dispatch methods post messages instead of touching the lists, so list changes and dispatch
 * happen in queue order on that thread.
 */
public final class BeaconSender {

    /**
     * Message codes for the handler's switch on msg.what; each must be distinct.
     */
    private static final int EVENT_START = 0;
    private static final int EVENT_FLUSH = 1;
    private static final int EVENT_FLUSH_PERIODIC = 2;
    private static final int EVENT_RESTART = 3;
    private static final int EVENT_ADD_SUBSCRIBER = 4;
    private static final int EVENT_REMOVE_SUBSCRIBER = 5;
    private static final int EVENT_ADD_LISTENER = 6;
    private static final int EVENT_DISPATCH_EVENT = 7;

    private static final int STATE_SENDING = 1;
    private static final int STATE_NONE = 255;

    public final List<Subscriber> subscribers = new ArrayList<>();
    public final List<EventListener> listeners = new ArrayList<>();
    public final String appId;
    public final String appSecret;
    public final Map<String, String> params;
    public final long interval;
    public final boolean immediate;
    public final BeaconCollector collector;

    public final HandlerThread thread;
    public Handler handler;
    public int state = STATE_NONE; //INIT STATE

    /**
     * The thread is started before initHandler because HandlerThread.getLooper() returns null for
     * a thread that was never started.
     */
    public BeaconSender(final BeaconConfig config) {
        appId = config.appId;
        appSecret = config.appSecret;
        params = config.params;
        interval = config.interval;
        immediate = config.immediate;

        collector = new BeaconCollector(this);

        String name = "Beacon Daemon";
        thread = new HandlerThread(name);
        thread.start(); //start thread
        initHandler();
    }

    public final class MessageHandler extends Handler  {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case EVENT_START:
                        Context startContext = (Context) msg.obj;
                        start(BeaconSender.this, startContext);
                        break;
                    case EVENT_RESTART:
                        restartThread();
                        break;
                    case EVENT_FLUSH:
                        Context flush = (Context) msg.obj;
                        flush(BeaconSender.this, flush);
                        break;
                    case EVENT_FLUSH_PERIODIC:
                        Context flushPeriodic = (Context) msg.obj;
                        // Clears any pending periodic message before posting the next one, so at
                        // most one stays queued and repeated starts do not raise the flush rate.
                        if (handler.hasMessages(EVENT_FLUSH_PERIODIC)) {
                            handler.removeMessages(EVENT_FLUSH_PERIODIC);
                        }
                        scheduleFlush(flushPeriodic);
                        // With the default config this is 300000 ms, one flush every five minutes.
                        handler.sendEmptyMessageDelayed(EVENT_FLUSH_PERIODIC, interval);
                        break;
                    case EVENT_ADD_SUBSCRIBER:
                        subscribers.add((Subscriber) msg.obj);
                        break;
                    case EVENT_REMOVE_SUBSCRIBER:
                        subscribers.remove((Subscriber) msg.obj);
                        break;
                    // Listeners run in the order they were added. One whose add message is queued
                    // after this dispatch does not receive this event.
                    case EVENT_DISPATCH_EVENT:
                        Event event = (Event) msg.obj;
                        for (EventListener eventListener : listeners) {
                            eventListener.onEvent(event);
                        }
                        break;
                    case EVENT_ADD_LISTENER:
                        EventListener listener = (EventListener) msg.obj;
                        listeners.add(listener);
                        break;
                }
            }catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public final void restartThread() {
        handler.getLooper().quitSafely();
        handler = new MessageHandler(thread.getLooper());
    }

    public static void start(BeaconSender sender, final Context context) {
        // Immediate mode flushes at once through the periodic message, then keeps repeating every
        // interval.
        if (sender.immediate) {
            sender.handler.sendMessage(sender.handler.obtainMessage(EVENT_FLUSH_PERIODIC, context));
            sender.state = STATE_SENDING; //CHANGE STATE
        }else {
            sender.state = STATE_SENDING;
            sender.scheduleFlush(context);
            if (sender.isSending()) {
                sender.handler.sendEmptyMessage(EVENT_RESTART);
            }
            sender.state = STATE_NONE;
        }
    }

    public static void flush(final BeaconSender sender, final Context context) {
        sender.collector.collect(context, sender.appId, sender.appSecret, sender.params);

        // This is a read-only view over the collector's list, not a copy, so subscribers cannot
        // change it but can still see later changes to it.
        List payloads = Collections.unmodifiableList(sender.collector.payloads);

        for (Subscriber subscriber : sender.subscribers) {
            subscriber.onPayloads(payloads);
        }
    }

    public final void initHandler() {
        handler = new MessageHandler(thread.getLooper());
    }

    public final void scheduleFlush(final Context context) {
        handler.sendMessage(handler.obtainMessage(EVENT_FLUSH, context));
    }

    public void dispatchEvent(final Event e) {
        handler.sendMessage(handler.obtainMessage(EVENT_DISPATCH_EVENT, e));
    }

    public void addListener(final EventListener eventListener) {
        handler.sendMessage(handler.obtainMessage(EVENT_ADD_LISTENER, eventListener));
    }

    public void addSubscriber(final Subscriber subscriber) {
        handler.sendMessage(handler.obtainMessage(EVENT_ADD_SUBSCRIBER, subscriber));
    }

    public final boolean isSending() {
        return state == STATE_SENDING;
    }

    public interface Subscriber {
        void onPayloads(List payloads);
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static final class Event {
        public final String type;
        public final String payload;

        public Event(final String type, final String payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    public static final class BeaconConfig {

        public String appId;
        public String appSecret;
        public Map<String, String> params = new HashMap<>();
        /**
         * Milliseconds: 60 * 5 * 1000 = 300000, five minutes. The product fits in an int before
         * widening to long.
         */
        public long interval = 60 * 5 * 1000;
        public boolean immediate = false;

    }

    public static final class KeyValue {
        public final String key;
        public final String value;

        public KeyValue(final String key, final String value) {
            this.key = key;
            this.value = value;
        }
    }
}
