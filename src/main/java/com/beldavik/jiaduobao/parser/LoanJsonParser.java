/*
 * Parses loan-application replies into beans and caches them as JSON text in shared preferences.
 * The one-line parse methods rebuild beans from that cached text. parseSubmitResult rewrites the
 * attachment and all four goods keys from each reply, so values left from an earlier reply do not
 * survive.
 */
package com.beldavik.jiaduobao.parser;

import android.content.Context;

import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.LoanAttach;
import com.beldavik.jiaduobao.bean.LuxuryInfo;
import com.beldavik.jiaduobao.bean.OtherInfo;
import com.beldavik.jiaduobao.bean.PreciousMetalInfo;
import com.beldavik.jiaduobao.bean.WatchDetail;
import com.beldavik.jiaduobao.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款申请单的解析与本地缓存：申请单存在偏好 "LonApp"，已提交的附件存在 "LoanAttach"，
 * 民品信息存在 "pm"、"watch"、"luxury"、"other"
 */
public class LoanJsonParser {

    /**
     * Each name is both the reply key and the preference key, so each goods section is saved under
     * the key it came from.
     */
    private static final String[] GOODS = {"pm", "watch", "luxury", "other"};

    public static LoanApplication parseLoanApplication(JSONObject json) {
        return new LoanApplication(json);
    }

    /** 保存服务器返回的申请单（data），以及其中带回的附件列表和民品信息（申请单没有的清空）；没有 data 时抛出 JSONException */
    public static void parseSubmitResult(String response, Context context) throws JSONException {
        // Throws before anything is written, so a reply without data leaves the cache unchanged.
        JSONObject data = new JSONObject(response).getJSONObject("data");
        SpUtils.putString(context, "LonApp", data.toString());
        if (data.has("lonAttachList")) {
            SpUtils.putString(context, "LoanAttach", data.getJSONArray("lonAttachList").toString());
        } else {
            // An empty string marks no attachments; check for it before calling parseAttachList,
            // because new JSONArray throws on empty text.
            SpUtils.putString(context, "LoanAttach", "");
        }
        for (String goods : GOODS) {
            // optJSONObject is null when the key is missing or does not hold an object, and in
            // that case the section is cleared to empty text.
            SpUtils.putString(context, goods, data.optJSONObject(goods) != null ? data.getJSONObject(goods).toString() : "");
        }
    }

    /** 附件列表（JSON 数组文本） */
    public static List<LoanAttach> parseAttachList(String json) throws JSONException {
        // Expects array text such as the cached LoanAttach value; each element becomes one
        // LoanAttach, in array order.
        JSONArray array = new JSONArray(json);
        List<LoanAttach> list = new ArrayList<LoanAttach>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new LoanAttach(array.getJSONObject(i)));
        }
        return list;
    }

    public static PreciousMetalInfo parsePreciousMetal(JSONObject json) {
        return new PreciousMetalInfo(json);
    }

    public static WatchDetail parseWatchDetail(JSONObject json) {
        return new WatchDetail(json);
    }

    public static LuxuryInfo parseLuxuryInfo(JSONObject json) {
        return new LuxuryInfo(json);
    }

    public static OtherInfo parseOtherInfo(JSONObject json) {
        return new OtherInfo(json);
    }
}
