/*
 * Holder for three loan lists, each created empty with the object and never replaced; the getters
 * return the live lists, so callers fill a result by adding to them directly.
 */
package com.beldavik.jiaduobao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的借款：进行中、已逾期、已结清
 */
public class LoanResult {

    private List<LoanItem> activeLoans = new ArrayList<LoanItem>();
    private List<LoanItem> overdueLoans = new ArrayList<LoanItem>();
    private List<LoanItem> closedLoans = new ArrayList<LoanItem>();

    public List<LoanItem> getActiveLoans() {
        return activeLoans;
    }

    public List<LoanItem> getOverdueLoans() {
        return overdueLoans;
    }

    public List<LoanItem> getClosedLoans() {
        return closedLoans;
    }
}
