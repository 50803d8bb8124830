/*
 * Holds the order id that AkSDK.pay stores as pending and then polls.
 */
package cc.sylerel.framework.bean;

/**
 * The game's payment request.
 */
public class AkPayParam {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
