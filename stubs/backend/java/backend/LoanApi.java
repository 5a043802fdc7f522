/*
 * Stand-in for the app's backend server: loan applications. enterApp!addAppDetail.action saves each
 * step of an application and submits it; POST /ossFile/uploadAD.do (:9006) stores a photo,
 * GET /ossFile/image.do?id=<attachId> (:9046) serves it back, GET /ossFile/uploadAD.do the newest one.
 * Tables: "application" (id = applyId, userId, pawn, status draft/submitted, createTime, applyDate, submitTime,
 * submitClient, the step fields, the finish* flags, lonAttachList), "attachment" (id = attachId, applyId,
 * docId, url, fileName, path), "goods" (applyId, kind: the goods details that the later loan screens store).
 * Province and city are kept as the area ids and replied by name, from the app's own areas (-Dbackend.areas).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LoanApi {
    /** The fields a step may set; a field not sent keeps its value. */
    static final String[] FIELDS = {"customerName", "certId", "marry", "phone", "liveAddress", "company", "salaryAmt",
            "wxAcount", "contactName", "contactRelation", "contactPhone", "instProvince", "instCode", "manager", "loanAmt",
            "interestRule", "timeLimit", "loanRate", "loanPurpose", "loanProvince", "loanCity", "loanType", "havingYear",
            "houseMortgageMode", "square", "brand", "price", "bankName", "bankCode", "bankCardNum", "branchName"};
    static final String[] FLAGS = {"finishPerson", "finishPawn", "finishLoan", "finishAttach", "finishBankcard"};
    /** The names the later client reads each flag under. */
    static final String[][] ALIASES = {{"personStatus"}, {"pawnStatus", "collateralStatus"}, {"loanStatus"},
            {"finishMaterial", "imageStatus", "attachStatus"}, {"finishBank", "bankStatus"}};
    static final String[] TYPE_KEYS = {"docId", "attachCode", "typeCode", "typeId", "type"};
    /** The rows of t_sys_area in the app's own SQL (src/main/assets-sql): id, name, level. */
    private static final List<String[]> AREAS = new ArrayList<>();

    private LoanApi() {
    }

    static void register() {
        Backend.route("/mortgage_app/enterApp!addAppDetail.action", LoanApi::addAppDetail);
        Backend.route("/ossFile/uploadAD.do", LoanApi::upload);
        Backend.route("/ossFile/image.do", r -> image(Store.get("attachment", r.get("id")), r));
    }

    /** A step saved on the user's draft, or the final submission. */
    static Object addAppDetail(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        JSONObject app = null;
        String applyId = r.get("applyId");
        if (!applyId.isEmpty() && !"null".equals(applyId)) {
            app = Store.get("application", applyId);
            if (app == null || !app.getString("userId").equals(user.getString("id"))) {
                return Backend.err("申请单不存在", "ApplyNotFound");
            }
        }
        if ("D0502".equals(r.get("submitType")) || !r.get("submitClient").isEmpty()) {
            return submit(app, r);
        }
        // 已提交的申请不再修改：保存时开始新的草稿（老客户端提交后仍带着原来的applyId）
        if (app != null && !"draft".equals(app.getString("status"))) {
            app = null;
        }
        String pawn = r.get("pawn");
        if (app == null) {
            app = draft(user, pawn, true);
        }
        if (!pawn.isEmpty()) {
            app.put("pawn", pawn);
        }
        for (String field : FIELDS) {
            if (r.params.containsKey(field)) {
                app.put(field, r.get(field));
            }
        }
        // 省市存 id：新客户端送回的是回复给它的名称
        app.put("loanProvince", area(app.optString("loanProvince"), "1", 0)).put("loanCity", area(app.optString("loanCity"), "2", 0));
        for (String flag : FLAGS) {
            if ("1".equals(r.get(flag))) {
                app.put(flag, "1");
            }
        }
        if (r.params.containsKey("attachListJsonStr")) {
            JSONArray list = attachments(new JSONArray(r.get("attachListJsonStr")), app.getString("id"));
            if (list == null) {
                return Backend.err("附件不存在，请重新上传", "AttachNotFound");
            }
            app.put("lonAttachList", list);
        }
        return reply(app);
    }

    /** Final submission: every step the product needs must be done. */
    private static Object submit(JSONObject app, Backend.Request r) throws Exception {
        if (app == null) {
            return Backend.err("申请单不存在", "ApplyNotFound");
        }
        if (!"draft".equals(app.getString("status"))) {
            return Backend.err("该申请已提交", "Submitted");
        }
        String pawn = app.getString("pawn");
        boolean goods = pawn.compareTo("D0205") >= 0 && pawn.compareTo("D0208") <= 0;
        boolean done = "1".equals(app.getString("finishPerson")) && "1".equals(app.getString("finishLoan"))
                && "1".equals(app.getString("finishAttach"))
                && (goods || "1".equals(app.getString("finishBankcard")))
                && (!"D0201".equals(pawn) && !"D0202".equals(pawn) || "1".equals(app.getString("finishPawn")))
                && (!goods || Store.find("goods", "applyId", app.getString("id")) != null);
        if (!done) {
            return Backend.err("资料不完整，请完成所有步骤", "Incomplete");
        }
        app.put("status", "submitted").put("applyDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("submitTime", Backend.now()).put("submitClient", r.get("submitClient"));
        return reply(app);
    }

    /**
     * The attachments as sent, each with its type and id under every name, the url of an
     * uploaded one, and tied to the application; null when one names an attachment never uploaded.
     */
    /** The user's draft for the product (the newest), started (all steps "0") when there is none and start holds. */
    static JSONObject draft(JSONObject user, String pawn, boolean start) throws Exception {
        JSONObject draft = null;
        for (JSONObject app : Store.findAll("application", "userId", user.getString("id"))) {
            if (app.optString("pawn").equals(pawn) && app.optString("status").equals("draft")) {
                draft = app;
            }
        }
        if (draft == null && start) {
            draft = Store.insert("application", new JSONObject().put("userId", user.getString("id")).put("pawn", pawn)
                    .put("status", "draft").put("createTime", Backend.now()).put("lonAttachList", new JSONArray()));
            for (String flag : FLAGS) {
                draft.put(flag, "0");
            }
        }
        return draft;
    }

    private static JSONArray attachments(JSONArray sent, String applyId) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject a = sent.getJSONObject(i);
            String type = first(a, TYPE_KEYS), id = first(a, "attachId", "id");
            for (String key : TYPE_KEYS) {
                a.put(key, type);
            }
            if (!id.isEmpty()) {
                JSONObject stored = Store.get("attachment", id);
                if (stored == null) {
                    return null;
                }
                stored.put("applyId", applyId);
                a.put("attachId", id).put("id", id).put("url", stored.getString("url"));
            }
            list.put(a);
        }
        return list;
    }

    private static String first(JSONObject o, String... keys) {
        for (String key : keys) {
            if (!o.optString(key).isEmpty()) {
                return o.optString(key);
            }
        }
        return "";
    }

    /** The application with every field ("" when unset), the flags under all their names. */
    static JSONObject reply(JSONObject app) throws Exception {
        String id = app.getString("id");
        JSONObject data = new JSONObject(app.toString()).put("applyId", id).put("applyDate", app.optString("applyDate"))
                .put("submitClient", app.optString("submitClient"));
        for (String field : FIELDS) {
            data.put(field, app.optString(field));
        }
        // 省市按名称：老客户端按名称重选（loan/MortgageActivity、Loan4MoneyActivity），新客户端读 provinceName、cityName
        data.put("loanProvince", area(app.optString("loanProvince"), "1", 1)).put("loanCity", area(app.optString("loanCity"), "2", 1));
        data.put("provinceName", data.getString("loanProvince")).put("cityName", data.getString("loanCity"));
        for (int i = 0; i < FLAGS.length; i++) {
            for (String alias : ALIASES[i]) {
                data.put(alias, app.getString(FLAGS[i]));
            }
        }
        data.put("attachList", app.getJSONArray("lonAttachList"));
        List<JSONObject> goods = Store.findAll("goods", "applyId", id);
        data.put("civilianStatus", goods.isEmpty() ? "0" : "1");
        for (JSONObject detail : goods) {
            data.put(detail.getString("kind"), detail);
        }
        return Backend.ok(data).put("message", "保存成功").put("msg", "保存成功").put("applyId", id);
    }

    /** The id (column 0) or name (1) of the area of the level that the value gives by id or name; else the value. */
    static String area(String value, String level, int column) throws Exception {
        if (AREAS.isEmpty()) {
            String sql = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.areas",
                    "src/main/assets-sql/jiufuarea.sql"))), StandardCharsets.UTF_8);
            Matcher row = Pattern.compile("\\('(\\d+)', '([^']*)', '\\d+', '[^']*', '[^']*', '(\\d)'\\)").matcher(sql);
            while (row.find()) {
                AREAS.add(new String[] {row.group(1), row.group(2), row.group(3)});
            }
        }
        for (String[] area : AREAS) {
            if (area[2].equals(level) && (area[0].equals(value) || area[1].equals(value))) {
                return area[column];
            }
        }
        return value;
    }

    /**
     * Stores the photo (the first file part) as an attachment; the old client (sysCode LK) gets
     * [attachment], others {code, url, docId, attachId, data: attachment}. A GET (no file) serves the newest.
     */
    static Object upload(Backend.Request r) throws Exception {
        if (r.files.isEmpty()) {
            List<JSONObject> all = Store.table("attachment");
            return all.isEmpty() ? null : image(all.get(all.size() - 1), r);
        }
        Backend.Part part = r.files.get(0);
        JSONObject stored = Store.insert("attachment", new JSONObject().put("fileName", part.fileName)
                .put("path", part.path.getPath()).put("uploadTime", Backend.now()));
        String id = stored.getString("id");
        String type = first(new JSONObject(r.params), TYPE_KEYS);
        stored.put("docId", type).put("url", "http://api.example:9046/ossFile/image.do?id=" + id);
        JSONObject attach = new JSONObject().put("attachId", id).put("id", id).put("url", stored.getString("url"))
                .put("fileName", part.fileName);
        for (String key : TYPE_KEYS) {
            attach.put(key, type);
        }
        if ("LK".equals(r.get("sysCode"))) {
            return new JSONArray().put(attach);
        }
        return new JSONObject().put("code", "success").put("flg", "1").put("message", "上传成功").put("msg", "上传成功")
                .put("url", attach.getString("url")).put("docId", type).put("attachId", id).put("data", attach);
    }

    /** The stored photo's bytes, or null (404). */
    private static Object image(JSONObject stored, Backend.Request r) throws Exception {
        if (stored == null) {
            return null;
        }
        String name = stored.getString("fileName").toLowerCase();
        r.type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        return Files.readAllBytes(new java.io.File(stored.getString("path")).toPath());
    }
}
