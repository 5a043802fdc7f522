/*
 * Stand-in for the app's backend server: the later loan screens: the user's open
 * application for a product, the regions and branches of the account managers, the consumer-goods details.
 * Tables "application" (kept and replied as LoanApi does), "goods" (applyId, kind pm/watch/luxury/other, the
 * submitted fields), "region" (id, province) and "institution" (id, instName, provinceCode) from the seed.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoanNewApi {

    /** The consumer-goods kinds: product code, detail kind, the fields the app sends. */
    private static final String[][] GOODS = {
        {"D0206", "pm", "brand", "brandCode", "metalType", "weight", "purity"},
        {"D0205", "watch", "brand", "brandCode", "model", "degreeOfWear", "movement", "watchband", "warrantyPeriod",
            "style", "accessory"},
        {"D0207", "luxury", "brand", "brandCode", "texture", "color", "functionL"},
        {"D0208", "other", "brand", "type", "remark"}};

    private LoanNewApi() {
    }

    static void register() {
        Backend.route("/mortgage_app/enterApp!haveTLonApplication.action", LoanNewApi::openApplication);
        Backend.route("/mortgage_app/enterApp!provinceCode.action", LoanNewApi::regions);
        Backend.route("/mortgage_app/enterApp!getInstCodeByProCode.action", LoanNewApi::branches);
        Backend.route("/mortgage_app/enterApp!addPawnPmDetail.action", r -> goods(r, GOODS[0]));
        Backend.route("/mortgage_app/enterApp!addPawnWatchDetail.action", r -> goods(r, GOODS[1]));
        Backend.route("/mortgage_app/enterApp!addPawnLuxuryDetail.action", r -> goods(r, GOODS[2]));
        Backend.route("/mortgage_app/enterApp!addPawnOtherDetail.action", r -> goods(r, GOODS[3]));
    }

    /**
     * 2.2: the user's open (draft) application for the product, started when there is none unless continueTyping
     * is "false"; with the user's applications for the product as businessList (the progress query).
     */
    static Object openApplication(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        String pawn = r.get("pawn");
        JSONObject draft = LoanApi.draft(user, pawn, !r.get("continueTyping").equals("false"));
        JSONArray business = new JSONArray();
        for (JSONObject app : Store.findAll("application", "userId", user.getString("id"))) {
            if (app.optString("pawn").equals(pawn)) {
                JSONObject item = new JSONObject().put("appId", app.getString("id")).put("appStatus", app.optString("status"))
                        .put("busappStatus", stage(app.optString("status")))
                        .put("time", app.optString("submitTime", app.optString("createTime")));
                JSONObject detail = Store.find("goods", "applyId", app.getString("id"));
                if (detail != null) {
                    item.put(detail.getString("kind"), detail);
                }
                business.put(item);
            }
        }
        JSONObject reply = draft == null ? Backend.ok(new JSONObject()) : LoanApi.reply(draft);
        return reply.put("pmCount", String.valueOf(business.length())).put("businessList", business);
    }

    /** The stage of an application as the progress query shows it. */
    private static String stage(String status) {
        switch (status) {
            case "submitted":
                return "审核中";
            case "approved":
                return "审核通过";
            case "repaying":
                return "还款中";
            case "overdue":
                return "已逾期";
            case "closed":
                return "已结清";
            default:
                return "资料填写中";
        }
    }

    /** 2.4: the regions of the account managers. */
    static Object regions(Backend.Request r) throws Exception {
        if (Backend.user(r) == null) {
            return Backend.authErr();
        }
        JSONArray list = new JSONArray();
        for (JSONObject region : Store.table("region")) {
            list.put(new JSONObject(region.toString()).put("code", region.getString("id"))
                    .put("name", region.getString("province")));
        }
        return Backend.ok(list);
    }

    /** 2.5: the branches of a region. */
    static Object branches(Backend.Request r) throws Exception {
        if (Backend.user(r) == null) {
            return Backend.authErr();
        }
        JSONArray list = new JSONArray();
        for (JSONObject inst : Store.findAll("institution", "provinceCode", r.get("provinceCode"))) {
            list.put(new JSONObject(inst.toString()).put("code", inst.getString("id")).put("name", inst.getString("instName")));
        }
        return Backend.ok(list);
    }

    /**
     * 2.6-2.9: the goods detail of the application (applyId, else the user's draft for the product), created or,
     * with the id of the application's detail, updated.
     */
    static Object goods(Backend.Request r, String[] kind) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        JSONObject app = r.get("applyId").isEmpty() ? LoanApi.draft(user, kind[0], true) : Store.get("application", r.get("applyId"));
        if (app == null || !app.optString("userId").equals(user.getString("id"))) {
            return Backend.err("申请单不存在", "ApplyNotFound");
        }
        if (r.get("brand").trim().isEmpty()) {
            return Backend.err("请填写品牌", "ParamError");
        }
        JSONObject detail = Store.find("goods", "applyId", app.getString("id"));
        if (detail == null) {
            detail = Store.insert("goods", new JSONObject().put("applyId", app.getString("id")));
        }
        detail.put("kind", kind[1]);
        for (int i = 2; i < kind.length; i++) {
            detail.put(kind[i], r.get(kind[i]));
        }
        app.put("civilianStatus", "1");
        return Backend.ok(detail).put("applyId", app.getString("id"));
    }
}
