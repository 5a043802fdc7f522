/*
 * Immutable row of the loan list: five strings fixed by the constructor and only read back.
 * Because every parameter is a String, the compiler cannot catch swapped arguments, so callers
 * must keep the order amount, term, date title, date, status.
 */
package com.beldavik.jiaduobao.bean;

/**
 * 我的借款列表的一项：金额、期限、日期（各带标题）与状态
 */
public class LoanItem {

    private String amount;
    private String term;
    private String dateTitle;
    private String date;
    private String status;

    public LoanItem(String amount, String term, String dateTitle, String date, String status) {
        this.amount = amount;
        this.term = term;
        this.dateTitle = dateTitle;
        this.date = date;
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public String getTerm() {
        return term;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
