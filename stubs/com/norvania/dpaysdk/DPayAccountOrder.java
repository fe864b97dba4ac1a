/*
 * Stand-in for the DPay SDK's per-account order memory: not the real SDK. It maps a user id
 * (0 before login) to the order number that user has open.
 */
package com.norvania.dpaysdk;

import java.util.HashMap;
import java.util.Map;

public class DPayAccountOrder {
    private static DPayAccountOrder instance;

    private final Map<Long, String> orders = new HashMap<Long, String>();

    public static synchronized DPayAccountOrder getInstance() {
        if (instance == null) {
            instance = new DPayAccountOrder();
        }
        return instance;
    }

    /** The order kept for userId, or null. */
    public synchronized String getOrder(long userId) {
        return orders.get(userId);
    }

    public synchronized void setOrder(long userId, String order) {
        orders.put(userId, order);
    }
}
