/*
 * Immutable pair for the payment page: the order data and its signature, stored as given and read
 * back unchanged.
 */
package com.beldavik.jiaduobao.bean;

/**
 * 支付页面的参数：订单数据与签名
 */
public class PayParams {

    private String data;
    private String sign;

    public PayParams(String data, String sign) {
        this.data = data;
        this.sign = sign;
    }

    public String getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }
}
