/*
 * Represents an investment order still held, built from the server's order JSON. The amount and
 * earnings are set to "0" when missing, null or blank, so getWithdrawableAmount can add them as
 * exact decimals.
 */
package com.beldavik.jiaduobao.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 持有中的投资订单（服务器的订单对象）
 */
public class HoldOrder implements Serializable {

    private String investId;
    private String bankCode;
    private String bankCardNo;
    private String amount;
    /** 已产生的收益 */
    private String outPutMonery;

    public HoldOrder(JSONObject order) {
        investId = order.optString("investId");
        bankCode = order.optString("bankCode");
        bankCardNo = order.optString("bankCardNo");
        amount = optMoney(order, "amount");
        outPutMonery = optMoney(order, "outPutMonery");
    }

    private static String optMoney(JSONObject order, String name) {
        // optString gives "0" for a missing key. isNull covers a key holding JSON null, for which
        // optString would return the text "null", and the trim check covers "" or spaces.
        String value = order.optString(name, "0");
        return order.isNull(name) || value.trim().length() == 0 ? "0" : value;
    }

    public String getInvestId() {
        return investId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    /** 可提现金额：本金加已产生的收益 */
    public String getWithdrawableAmount() {
        // Adds exactly and returns plain text, so "1000" plus "12.50" gives "1012.50".
        return new java.math.BigDecimal(amount).add(new java.math.BigDecimal(outPutMonery)).toPlainString();
    }
}
