/*
 * Stand-in for the app's backend server: passwords of a logged-in user and "my loans".
 * Users in table "user" (password, extractPassword: the hashes the client sends), loan applications in "application".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AccountSettingsApi {

    private AccountSettingsApi() {
    }

    static void register() {
        Backend.route("/mortgage_app/appUser!changePassword.action", AccountSettingsApi::changePassword);
        Backend.route("/mortgage_app/appUser!setExtractPassword.action", AccountSettingsApi::setExtractPassword);
        Backend.route("/mortgage_app/appUser!changeExtractPassword.action", AccountSettingsApi::changeExtractPassword);
        Backend.route("/mortgage_app/enterApp!myLoan.action", AccountSettingsApi::myLoan);
    }

    /** 1.6: findType "22" the withdrawal password, anything else the login password; the old one must match. */
    static Object changePassword(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        String key = "22".equals(r.get("findType")) ? "extractPassword" : "password";
        if (key.equals("extractPassword") && user.optString(key).isEmpty()) {
            return Backend.err("请先设置提现密码", "NoExtractPassword");
        }
        if (r.get("password").isEmpty() || !user.optString(key).equalsIgnoreCase(r.get("oldPassword"))) {
            return Backend.err("原密码错误", "OldPasswordError");
        }
        user.put(key, r.get("password"));
        return done("密码修改成功");
    }

    /** 1.7: sets the withdrawal password (the step after real-name verification). */
    static Object setExtractPassword(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        if (r.get("extractPassword").isEmpty()) {
            return Backend.err("请输入提现密码", "ParamError");
        }
        user.put("extractPassword", r.get("extractPassword"));
        return done("提现密码设置成功");
    }

    /** 1.8: sets the withdrawal password with an SMS code sent to the user's own phone. */
    static Object changeExtractPassword(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        if (!user.optString("phone").equals(r.get("phone")) || !Sms.verify(r.get("phone"), r.get("checkCode"))) {
            return Backend.err("验证码错误", "CheckCodeError");
        }
        if (r.get("extractPassword").isEmpty()) {
            return Backend.err("请输入提现密码", "ParamError");
        }
        user.put("extractPassword", r.get("extractPassword"));
        return done("提现密码设置成功");
    }

    private static JSONObject done(String message) throws Exception {
        return Backend.ok(new JSONObject()).put("message", message).put("msg", message);
    }

    /**
     * 2.3: the user's applications past the draft: "submitted" under review (apply), "approved"/"repaying"/"overdue"
     * being repaid (repay), "closed" settled (over); the new client's keys hold the same rows.
     */
    static Object myLoan(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        JSONArray apply = new JSONArray(), repay = new JSONArray(), over = new JSONArray(), overdue = new JSONArray();
        JSONArray active = new JSONArray();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JSONObject app : Store.findAll("application", "userId", user.getString("id"))) {
            String status = app.optString("status");
            if (status.equals("submitted")) {
                apply.put(pick(app, "loanAmt", "timeLimit", "applyDate", "pawn", "status").put("applyId", app.getString("id")));
                active.put(apply.get(apply.length() - 1));
            } else if (status.equals("approved") || status.equals("repaying") || status.equals("overdue")) {
                JSONObject row = pick(app, "approveAmt", "approveLimit", "currentStage", "planRepayAmt", "planRepayDate",
                        "repaySumPrincipal", "remainSumPrincipal", "pawn", "status").put("applyId", app.getString("id"));
                repay.put(row);
                active.put(row);
                String due = row.getString("planRepayDate");
                if (status.equals("overdue") || !due.isEmpty() && due.compareTo(today) < 0) {
                    overdue.put(row);
                }
            } else if (status.equals("closed")) {
                over.put(pick(app, "approveAmt", "approveLimit", "pawn", "status").put("applyId", app.getString("id")));
            }
        }
        return Backend.ok(new JSONObject().put("repayCount", String.valueOf(repay.length())).put("repay", repay)
                .put("applyCount", String.valueOf(apply.length())).put("apply", apply)
                .put("overCount", String.valueOf(over.length())).put("over", over)
                .put("activeLoans", active).put("overdueLoans", overdue).put("closedLoans", over));
    }

    private static JSONObject pick(JSONObject row, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.optString(key));
        }
        return out;
    }
}
