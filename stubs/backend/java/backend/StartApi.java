/*
 * Stand-in for the app's backend server: the start: version check, code-table sync, APK download.
 * Tables: "appVersion" (version, minVersion, url, content), "codeTable" (table_name, time) and the code tables
 * themselves, rows as the app stores them.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StartApi {

    private StartApi() {
    }

    static void register() {
        Backend.route("/mortgage_app/appVersion!getVersion.action", StartApi::version);
        Backend.route("/mortgage_app/standard!synchronizeTable.action", StartApi::sync);
        Backend.route("/download/version/JiaDuoBao.apk", StartApi::apk);
    }

    /** The newest published version when it is newer than the client's, else data "". */
    static Object version(Backend.Request r) throws Exception {
        JSONObject newest = newest();
        String client = r.get("version");
        if (newest == null || compare(client, newest.getString("version")) >= 0) {
            return Backend.ok("").put("message", "已是最新版本").put("msg", "已是最新版本");
        }
        // 低于最低支持版本时强制更新
        String must = compare(client, newest.optString("minVersion")) < 0 ? "1" : "0";
        return Backend.ok(new JSONObject().put("must", must).put("version", newest.getString("version"))
                .put("url", newest.getString("url")).put("content", newest.optString("content")));
    }

    private static JSONObject newest() throws Exception {
        JSONObject newest = null;
        for (JSONObject v : Store.table("appVersion")) {
            if (newest == null || compare(v.getString("version"), newest.getString("version")) > 0) {
                newest = v;
            }
        }
        return newest;
    }

    /** Dotted numeric comparison; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].trim().matches("\\d{1,9}") ? Integer.parseInt(parts[i].trim()) : 0;
    }

    /** The full content of each asked table whose mendTime is "" or older than the table's time. */
    static Object sync(Backend.Request r) throws Exception {
        JSONArray asked = new JSONArray(r.get("json").isEmpty() ? "[]" : r.get("json"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            String name = asked.getJSONObject(i).optString("tableName");
            String mendTime = asked.getJSONObject(i).optString("mendTime");
            JSONObject table = Store.find("codeTable", "table_name", name);
            if (table != null && (mendTime.isEmpty() || mendTime.compareTo(table.getString("time")) < 0)) {
                data.put(new JSONObject().put("table_name", name).put("time", table.getString("time"))
                        .put("array", new JSONArray(Store.table(name))));
            }
        }
        return Backend.ok(data);
    }

    /** The newest APK (a placeholder made here). */
    static Object apk(Backend.Request r) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            String version = newest() == null ? "" : newest().getString("version");
            zip.write(("JiaDuoBao " + version + ": placeholder APK of the backend replacement\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        r.type = "application/vnd.android.package-archive";
        return bytes.toByteArray();
    }
}
