/*
 * Server order data; only its type can be set here.
 */
package com.taltanix.daijia.consumer.namaoclient.data;

/**
 * 服务器返回的订单,type为订单类型(0代驾 1专车 2货运 3跑腿)
 */
public class ShenBuOrder {

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
