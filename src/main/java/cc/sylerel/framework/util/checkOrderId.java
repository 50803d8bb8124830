/*
 * Keeps pending orders in a private preferences file, mapping each order id to its pay_status.
 * addOrderId marks an order unpaid. checkOderIdStatus refreshes every stored order from the server
 * on a background thread, then hands off to checkState on the main thread. checkState reports each
 * order to the game and removes the paid ones.
 */
package cc.sylerel.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.openapi.AkSDK;

import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Orders awaiting payment, kept in SharedPreferences as order id to the server's pay_status.
 */
public class checkOrderId {
    private static final String PREFS_NAME = "dkm_pending_orders";
    /**
     * checkState treats only 1 as paid; any other stored status is reported as unpaid.
     */
    private static final int STATUS_UNPAID = 0;
    private static final int STATUS_PAID = 1;

    private static SharedPreferences orders(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void addOrderId(Context ctx, String orderId, AkPayParam param) {
        // commit writes synchronously, so the entry exists before the poll thread reads all keys;
        // adding an id again resets it to unpaid.
        orders(ctx).edit().putInt(orderId, STATUS_UNPAID).commit();
    }

    /**
     * Asks the order address for each pending order's pay_status off the main thread, then runs
     * checkState on the main thread.
     */
    public static void checkOderIdStatus() {
        final SharedPreferences orders = orders(HostMethodConfig.getInstance().getActivity());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed request, or an answer without pay_status, leaves that order's stored
                // status as it was and moves on to the next order.
                for (String orderId : orders.getAll().keySet()) {
                    try {
                        SortedMap<String, String> params = new TreeMap<>();
                        params.put("order_id", orderId);
                        JSONObject answer = new JSONObject(dkmHttp.post(dkmHttp.OrderUrl, params));
                        orders.edit().putInt(orderId, answer.getInt("pay_status")).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every order has been tried, whatever failed.
                HostMethodConfig.getInstance().getAKsdk_RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        checkState();
                    }
                });
            }
        }).start();
    }

    /**
     * Reports each order: a paid one is forgotten, an unpaid one stays pending.
     */
    public static void checkState() {
        SharedPreferences orders = orders(HostMethodConfig.getInstance().getActivity());
        for (Map.Entry<String, ?> order : orders.getAll().entrySet()) {
            boolean paid = Integer.valueOf(STATUS_PAID).equals(order.getValue());
            if (paid) {
                // Removed before reporting, so a paid order is reported once while an unpaid one
                // is reported on every check.
                orders.edit().remove(order.getKey()).commit();
            }
            HostMethodConfig.getInstance().getAKsdk_getResultCallback(
                    paid ? AkSDK.CODE_PAY_SUCCESS : AkSDK.CODE_PAY_UNPAID,
                    new JSONObject(Collections.singletonMap("order_id", order.getKey())));
        }
    }
}
