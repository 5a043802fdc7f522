/*
 * Holds, unchanged, the bank card used for a points withdrawal and the amount available to
 * withdraw. All four values are set only by the constructor and kept as strings, so the amount is
 * not parsed or checked here.
 */
package com.beldavik.jiaduobao.bean;

/**
 * 积分提现的银行卡与可提现金额
 */
public class BankCardInfo {

    private String bankCode;
    private String branchName;
    private String cardNumber;
    private String amount;

    public BankCardInfo(String bankCode, String branchName, String cardNumber, String amount) {
        this.bankCode = bankCode;
        this.branchName = branchName;
        this.cardNumber = cardNumber;
        this.amount = amount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getAmount() {
        return amount;
    }
}
