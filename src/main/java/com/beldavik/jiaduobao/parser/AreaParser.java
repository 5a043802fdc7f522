/*
 * Both public methods share one loop that maps each data element to an id-name pair. They differ
 * only in which key holds the name.
 */
package com.beldavik.jiaduobao.parser;

import com.beldavik.jiaduobao.bean.DBStandardEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户经理所在的大区（enterApp!provinceCode）与分部（enterApp!getInstCodeByProCode）列表
 */
public class AreaParser {

    /** 大区：data 数组，每项 id、province */
    public static List<DBStandardEntity> parseAreas(String json) throws JSONException {
        return parse(json, "province");
    }

    /** 分部：data 数组，每项 id、instName */
    public static List<DBStandardEntity> parseInstCodes(String json) throws JSONException {
        return parse(json, "instName");
    }

    private static List<DBStandardEntity> parse(String json, String nameKey) throws JSONException {
        // Throws JSONException when the reply has no data array, so an error reply without data
        // fails the whole call instead of giving an empty list.
        JSONArray data = new JSONObject(json).getJSONArray("data");
        List<DBStandardEntity> list = new ArrayList<DBStandardEntity>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // getString is strict: a single element missing id or the name key aborts the whole
            // list.
            list.add(new DBStandardEntity(item.getString("id"), item.getString(nameKey)));
        }
        return list;
    }
}
