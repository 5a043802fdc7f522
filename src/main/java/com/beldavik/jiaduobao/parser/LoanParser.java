/*
 * Sorts the three arrays of the loan reply into the result's active, overdue and closed lists.
 * Each LoanItem gets a label-and-date pair and a status text.
 */
package com.beldavik.jiaduobao.parser;

import com.beldavik.jiaduobao.bean.LoanItem;
import com.beldavik.jiaduobao.bean.LoanResult;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的借款：apply（审核中）与 repay（还款中）为进行中，repay 中逾期或过了应还日期的为已逾期，over 为已结清
 */
public class LoanParser {

    public static LoanResult parseLoanResult(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        LoanResult result = new LoanResult();
        // Today's date as yyyy-MM-dd in the device time zone; plan dates in the same format
        // compare correctly as plain strings.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray apply = data.optJSONArray("apply");
        // A missing array is treated as empty; the null check sits in the loop condition.
        for (int i = 0; apply != null && i < apply.length(); i++) {
            JSONObject item = apply.getJSONObject(i);
            result.getActiveLoans().add(new LoanItem(item.optString("loanAmt"), item.optString("timeLimit"),
                    "申请日期", item.optString("applyDate"), "审核中"));
        }
        JSONArray repay = data.optJSONArray("repay");
        for (int i = 0; repay != null && i < repay.length(); i++) {
            JSONObject item = repay.getJSONObject(i);
            String due = item.optString("planRepayDate");
            // A loan counts as overdue when the server says so, or when a non-empty due date sorts
            // before today. A due date equal to today still counts as repaying, and an empty date
            // skips the comparison.
            boolean overdue = "overdue".equals(item.optString("status")) || !due.isEmpty() && due.compareTo(today) < 0;
            (overdue ? result.getOverdueLoans() : result.getActiveLoans()).add(new LoanItem(
                    item.optString("approveAmt"), item.optString("approveLimit"), "应还日期", due,
                    (overdue ? "已逾期 " : "还款中 ") + "应还" + item.optString("planRepayAmt") + "元"));
        }
        JSONArray over = data.optJSONArray("over");
        for (int i = 0; over != null && i < over.length(); i++) {
            JSONObject item = over.getJSONObject(i);
            // Closed loans carry no date, so the label and date are passed as empty strings.
            result.getClosedLoans().add(new LoanItem(item.optString("approveAmt"), item.optString("approveLimit"),
                    "", "", "已结清"));
        }
        return result;
    }
}
