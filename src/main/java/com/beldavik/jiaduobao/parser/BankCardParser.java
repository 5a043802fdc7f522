/*
 * Static parsers for the notice list and the withdrawal bank card. Each throws JSONException when
 * the reply lacks data, rather than returning a partial result.
 */
package com.beldavik.jiaduobao.parser;

import com.beldavik.jiaduobao.bean.BankCardInfo;
import com.beldavik.jiaduobao.bean.Notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的 JSON
 */
public class BankCardParser {

    /** 公告列表：data 数组，每项 title、content、createTime */
    public static List<Notice> parseNotices(String json) throws JSONException {
        List<Notice> notices = new ArrayList<Notice>();
        JSONArray data = new JSONObject(json).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // optString fills missing fields with empty strings, so an incomplete notice still
            // appears in the list.
            notices.add(new Notice(item.optString("title"), item.optString("content"), item.optString("createTime")));
        }
        return notices;
    }

    /** 积分提现的银行卡：data 中 bankCode、branchName、bankCardNum 与可提现金额 maxExtractAmt */
    public static BankCardInfo parseBankCard(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        // bankCode and branchName may come back empty, but a missing card number or withdrawable
        // amount throws.
        return new BankCardInfo(data.optString("bankCode"), data.optString("branchName"),
                data.getString("bankCardNum"), data.getString("maxExtractAmt"));
    }
}
