// Stand-in for the LianLian Pay ("yintong") SDK's helper (a vendor jar, not served by any registry): the text to
// sign (the order's non-empty parameters but the sign, sorted by name, as k=v joined by &), the order as JSON, and
// a reply's text as JSON.
package com.yintong.pay.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class BaseHelper {

    public static String sortParam(PayOrder order) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : order.params.entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    public static String toJSONString(PayOrder order) {
        return new JSONObject(order.params).toString();
    }

    /** The text as JSON; empty when it is none. */
    public static JSONObject string2JSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
