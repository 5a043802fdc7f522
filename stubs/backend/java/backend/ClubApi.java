/*
 * Stand-in for the app's backend server: club points and their withdrawal to the bank card.
 * Table "integral" holds the points records (IntegralRecord of 9.2: id = integralId, userId, integral, integralWay,
 * integralType = category "2" ordinary / "3" investment, remark, recommendedPhone, operateTime, activityName,
 * activityEndTime); a withdrawal (D0803, remark = the kind of points taken) goes to "pointWithdrawal" too.
 * 1 point = 1 yuan.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

final class ClubApi {

    private ClubApi() {
    }

    static void register() {
        Backend.route("/mortgage_app/integral!queryTotalIntegral.action", ClubApi::totals);
        Backend.route("/mortgage_app/integral!queryIntegralHQ.action", ClubApi::history);
        Backend.route("/mortgage_app/extract!extractSearch.action", ClubApi::mayWithdraw);
        Backend.route("/mortgage_app/extract!bankCardSearch.action", ClubApi::bankCard);
        Backend.route("/mortgage_app/extract!doExtract.action", ClubApi::withdraw);
    }

    /** The category of a record: its integralType, else "3" for investment points (D0807, D0808), else "2". */
    private static String category(JSONObject row) {
        String way = row.optString("integralWay");
        return !row.optString("integralType").isEmpty() ? row.optString("integralType")
                : way.equals("D0807") || way.equals("D0808") ? "3" : "2";
    }

    /** The kind that can be withdrawn (D0803 remark): "1" registration, "4" invitation, "2" loan points; "" none. */
    private static String kind(JSONObject row) {
        String way = row.optString("integralWay");
        if (way.equals("D0803") || way.equals("D0805")) {
            return row.optString("remark");
        }
        return way.equals("D0801") ? "1" : way.equals("D0802") ? "4" : way.equals("D0804") || way.equals("D0806") ? "2" : "";
    }

    /** The record's points, negative for a withdrawal. */
    private static double points(JSONObject row) {
        double n = Double.parseDouble(row.optString("integral", "0"));
        return row.optString("integralWay").equals("D0803") ? -n : n;
    }

    private static List<JSONObject> records(String userId, String category) {
        List<JSONObject> rows = Store.findAll("integral", "userId", userId);
        rows.removeIf(row -> !category(row).equals(category));
        rows.sort((a, b) -> Long.compare(Long.parseLong(a.optString("id")), Long.parseLong(b.optString("id"))));
        return rows;
    }

    /** The points of the kind ("" = of every kind that can be withdrawn) in the ordinary category. */
    private static double withdrawable(String userId, String kind) {
        double n = 0;
        for (JSONObject row : records(userId, "2")) {
            if (kind.isEmpty() ? !kind(row).isEmpty() : kind(row).equals(kind)) {
                n += points(row);
            }
        }
        return n;
    }

    private static String text(double n) {
        return BigDecimal.valueOf(n).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** 3.1: totalIntegral = all points earned, currentIntegral = the balance, in category status. */
    static Object totals(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        double total = 0, current = 0;
        for (JSONObject row : records(user.getString("id"), r.get("status").isEmpty() ? "2" : r.get("status"))) {
            current += points(row);
            String way = row.optString("integralWay");
            total += way.equals("D0803") || way.equals("D0805") ? 0 : points(row);
        }
        return Backend.ok(new JSONObject().put("currentIntegral", text(current)).put("totalIntegral", text(total)));
    }

    /** 3.2: the category's records newest first, 20 a page, below the integralId cursor; totalintegral = balance after. */
    static Object history(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        List<JSONObject> rows = records(user.getString("id"), r.get("IntegralCategory").isEmpty() ? "2" : r.get("IntegralCategory"));
        double[] balance = new double[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            balance[i] = (i == 0 ? 0 : balance[i - 1]) + points(rows.get(i));
        }
        String cursor = r.get("integralId");
        JSONArray page = new JSONArray();
        for (int i = rows.size() - 1; i >= 0 && page.length() < 20; i--) {
            JSONObject row = rows.get(i);
            if (!cursor.isEmpty() && Long.parseLong(row.getString("id")) >= Long.parseLong(cursor)) {
                continue;
            }
            JSONObject out = new JSONObject().put("integralId", row.getString("id")).put("integralType", category(row))
                    .put("totalintegral", text(balance[i])).put("operateTime", row.optString("operateTime"));
            for (String key : new String[] {"userId", "integral", "integralWay", "remark", "recommendedPhone", "activityName", "activityEndTime"}) {
                if (!row.optString(key).isEmpty()) {
                    out.put(key, row.getString(key));
                }
            }
            page.put(out);
        }
        return Backend.ok(page);
    }

    /** The user's bank card: the last one given with a loan application or added for investing, or null. */
    private static JSONObject card(String userId) throws Exception {
        JSONObject card = null;
        for (JSONObject app : Store.findAll("application", "userId", userId)) {
            if (!app.optString("bankCardNum").isEmpty()) {
                card = new JSONObject().put("bankCardNum", app.getString("bankCardNum")).put("bankCode", app.optString("bankCode"))
                        .put("bankName", app.optString("bankName")).put("branchName", app.optString("branchName"));
            }
        }
        for (JSONObject added : Store.findAll("bankCard", "userId", userId)) {
            card = new JSONObject().put("bankCardNum", added.optString("bankCardNo")).put("bankCode", added.optString("bankCode"))
                    .put("bankName", added.optString("bankName")).put("branchName", added.optString("brabankName"));
        }
        return card;
    }

    /** 3.3: a card, a withdrawal password and points to withdraw. */
    static Object mayWithdraw(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        if (card(user.getString("id")) == null) {
            return Backend.err("请先绑定银行卡", "NoBankCard");
        }
        if (user.optString("extractPassword").isEmpty()) {
            return Backend.err("请先设置提现密码", "NoExtractPassword");
        }
        if (withdrawable(user.getString("id"), "") <= 0) {
            return Backend.err("可用积分不足", "NoIntegral");
        }
        return Backend.ok(new JSONObject());
    }

    /** 3.4: the card and the most that can be withdrawn. */
    static Object bankCard(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        JSONObject card = card(user.getString("id"));
        if (card == null) {
            return Backend.err("请先绑定银行卡", "NoBankCard");
        }
        String max = text(withdrawable(user.getString("id"), ""));
        return Backend.ok(card.put("maxExtractAmt", max).put("amount", max).put("cardNumber", card.getString("bankCardNum")));
    }

    /** 3.5: takes registration, then invitation, then loan points (one D0803 record per kind) and records the withdrawal. */
    static Object withdraw(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        String password = r.get("extractPassword");
        // the later points screen asks for the login password
        if (password.isEmpty() || !password.equalsIgnoreCase(user.optString("extractPassword"))
                && !password.equalsIgnoreCase(user.optString("password"))) {
            return Backend.err("提现密码错误", "ExtractPasswordError");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.get("extractAmt"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return Backend.err("请输入正确的提现金额", "ParamError");
        }
        String userId = user.getString("id");
        if (amount > withdrawable(userId, "")) {
            return Backend.err("可提现积分不足", "NoIntegral");
        }
        double left = amount, balance = 0;
        for (JSONObject row : records(userId, "2")) {
            balance += points(row);
        }
        for (String kind : new String[] {"1", "4", "2"}) {
            double take = Math.min(left, withdrawable(userId, kind));
            if (take > 0) {
                left -= take;
                balance -= take;
                JSONObject row = Store.insert("integral", new JSONObject().put("userId", userId).put("integral", text(take))
                        .put("totalintegral", text(balance)).put("integralWay", "D0803").put("integralType", "2")
                        .put("remark", kind).put("operateTime", Backend.now()));
                row.put("integralId", row.getString("id"));
            }
        }
        Store.insert("pointWithdrawal", new JSONObject().put("userId", userId).put("amount", text(amount))
                .put("bankCode", r.get("bankCode")).put("bankCardNum", r.get("bankCardNum")).put("branchName", r.get("branchName"))
                .put("time", Backend.now()).put("status", "申请中"));
        return Backend.ok(new JSONObject()).put("message", "提现成功").put("msg", "提现成功");
    }
}
