// Stand-in for the app's backend (see StubServer): orders and the WeChat Pay / Alipay order endpoints. No payment
// provider is reached and none reports back, so an order starts unpaid and becomes paid only where its price is zero
// (settled by the result query) or where a test's own call to markPaid says so.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static server.StubServer.check;
import static server.StubServer.map;

public final class Pay {

    static final class Order {
        String number, uid, name, createTime;
        long cents;
        boolean paid;
        /** What the order pays for: its settle step, and the owner's status text once paid. */
        Runnable onPaid;
        String paidStatus, fixId;
    }

    final StubServer server;
    final Map<String, Order> orders = new ConcurrentHashMap<>();
    final AtomicLong serial = new AtomicLong(System.currentTimeMillis() % 100_000_000L);

    Pay(StubServer s) {
        server = s;
        s.route("pay/wxpay/app", r -> app(r, true));
        s.route("pay/alipay/app", r -> app(r, false));
        s.route("pay/wxpay/result", this::result);
        s.route("pay/alipay/result", this::result);
        s.route("pay/records", this::records);
    }

    Order create(String uid, String name, long cents, String paidStatus, Runnable onPaid) {
        Order o = new Order();
        o.number = "NO" + StubServer.now().replaceAll("\\D", "") + serial.incrementAndGet();
        o.uid = uid;
        o.name = name;
        o.cents = cents;
        o.paidStatus = paidStatus;
        o.onPaid = onPaid;
        o.createTime = StubServer.now();
        orders.put(o.number, o);
        return o;
    }

    /** Marks the order paid as a payment provider would; only tests call it. */
    public synchronized void markPaid(String number) {
        Order o = orders.get(number);
        if (o != null && !o.paid) {
            o.paid = true;
            o.onPaid.run();
        }
    }

    Order own(StubServer.Req r) {
        Order o = orders.get(r.arg(0));
        check(o != null && o.uid.equals(server.accounts.need(r).uid), "ORDER_NOT_FOUND", "订单不存在");
        return o;
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** The order as the provider's app SDK takes it; a paid order answers ORDER_IS_PAID with what it paid for. */
    Object app(StubServer.Req r, boolean wechat) {
        Order o = own(r);
        if (o.paid) {
            return server.json(StubServer.envelope("ORDER_IS_PAID", "订单已支付", map("fix_id", o.fixId)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        if (wechat) {
            m.put("appId", "wx_app_id_placeholder");
            m.put("partnerId", "stub-partner");
            m.put("prepay_id", "wx" + o.number);
            m.put("package", "Sign=WXPay");
            m.put("nonceStr", server.token(8));
            m.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("paySign", server.sign(o.number + m.get("nonceStr") + m.get("timeStamp")));
        } else {
            String order = "out_trade_no=" + o.number + "&total_amount=" + yuan(o.cents) + "&subject=" + o.name;
            m.put("pay_url", r.root() + "/pay/alipay/gateway?" + order + "&sign=" + server.sign(order));
        }
        return m;
    }

    Object result(StubServer.Req r) {
        Order o = own(r);
        if (!o.paid && o.cents == 0) {
            markPaid(o.number);
        }
        check(o.paid, "ORDER_NOT_PAY", "订单未支付");
        return map("order_status", o.paidStatus, "fix_id", o.fixId);
    }

    Object records(StubServer.Req r) {
        String uid = server.accounts.need(r).uid;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid.equals(uid)) {
                list.add(map("order_num", o.number, "name", o.name, "create_time", o.createTime, "price", o.cents / 100.0,
                        "paystatus", o.paid ? "已支付" : "待支付"));
            }
        }
        list.sort((a, b) -> ((String) b.get("order_num")).compareTo((String) a.get("order_num")));
        return StubServer.page(r, list);
    }
}
