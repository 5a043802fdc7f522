/*
 * Stand-in for the app's backend server: accounts: SMS codes, registration (with
 * the registration and invitation points, amounts from the seed table "integralRule"), login
 * with a fresh token, password reset by SMS code, the profile after registration. Table "user" (id = userId,
 * phone, password and extractPassword as the hashes the app sends, token, createTime, profile fields, IDName,
 * IDNumber), table "integral" (points records).
 */
package backend;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

final class AccountApi {

    private AccountApi() {
    }

    static void register() {
        Backend.route("/mortgage_app/sysPhoneCheck!acquisition.action", AccountApi::acquisition);
        Backend.route("/mortgage_app/appUser!addUser.action", AccountApi::addUser);
        Backend.route("/mortgage_app/appUser!login.action", AccountApi::login);
        Backend.route("/mortgage_app/appUser!retrievePassword.action", AccountApi::retrievePassword);
        Backend.route("/mortgage_app/appUser!addUserDetail.action", AccountApi::addUserDetail);
    }

    /** checkType 1 (register) needs an unused phone, 2 and 3 a registered one. */
    static Object acquisition(Backend.Request r) throws Exception {
        String phone = r.get("phone").trim(), type = r.get("checkType");
        if (!phone.matches("1\\d{10}")) {
            return Backend.err("请输入正确的手机号", "ParamError");
        }
        boolean used = Store.find("user", "phone", phone) != null;
        if (type.equals("1") && used) {
            return Backend.err("该手机号已注册", "PhoneUsed");
        }
        if ((type.equals("2") || type.equals("3")) && !used) {
            return Backend.err("该手机号未注册", "NoRegister");
        }
        Sms.send(phone, type);
        return Backend.ok(new JSONObject()).put("message", "验证码已发送").put("msg", "验证码已发送");
    }

    /** One phone one account; the SMS code is used up; points for the new user and the inviter. */
    static Object addUser(Backend.Request r) throws Exception {
        String phone = r.get("phone").trim();
        if (!phone.matches("1\\d{10}") || r.get("password").isEmpty()) {
            return Backend.err("注册信息不完整", "ParamError");
        }
        if (Store.find("user", "phone", phone) != null) {
            return Backend.err("手机号已经注册", "PhoneUsed");
        }
        if (!Sms.verify(phone, r.get("checkCode").trim())) {
            return Backend.err("验证码错误", "CheckCodeError");
        }
        // 邀请码是邀请人的手机号（也认userId）
        String code = r.get("recommendedId").trim();
        JSONObject inviter = code.isEmpty() ? null : Store.find("user", "phone", code);
        if (inviter == null && !code.isEmpty()) {
            inviter = Store.get("user", code);
        }
        JSONObject user = Store.insert("user", new JSONObject().put("phone", phone).put("password", r.get("password"))
                .put("extractPassword", "").put("token", UUID.randomUUID().toString()).put("createTime", Backend.now())
                .put("client", r.get("client")).put("recommendedId", inviter == null ? "" : inviter.getString("id"))
                .put("IDName", "").put("IDNumber", ""));
        points(user.getString("id"), "D0801", "");
        if (inviter != null) {
            points(inviter.getString("id"), "D0802", phone);
        }
        return Backend.ok(new JSONObject().put("userId", user.getString("id")).put("token", user.getString("token"))
                .put("userAccount", phone).put("phone", phone).put("createTime", user.getString("createTime")));
    }

    /** A points record (category "2", ordinary points) of the amount that the seed's integralRule gives the way. */
    private static void points(String userId, String way, String recommendedPhone) throws Exception {
        JSONObject rule = Store.find("integralRule", "integralWay", way);
        if (rule == null) {
            return;
        }
        java.math.BigDecimal total = new java.math.BigDecimal(rule.getString("integral"));
        List<JSONObject> earlier = Store.findAll("integral", "userId", userId);
        for (int i = earlier.size() - 1; i >= 0; i--) {
            if (earlier.get(i).optString("integralType").equals("2")) {
                total = total.add(new java.math.BigDecimal(earlier.get(i).getString("totalintegral")));
                break;
            }
        }
        JSONObject row = Store.insert("integral", new JSONObject().put("userId", userId)
                .put("integral", rule.getString("integral")).put("totalintegral", total.toPlainString())
                .put("integralWay", way).put("integralType", "2").put("remark", "")
                .put("recommendedPhone", recommendedPhone).put("operateTime", Backend.now().substring(0, 16))
                .put("activityName", "").put("activityEndTime", ""));
        row.put("integralId", row.getString("id"));
    }

    /** A new token on every login (the previous one stops working). */
    static Object login(Backend.Request r) throws Exception {
        JSONObject user = Store.find("user", "phone", r.get("phone").trim());
        if (user == null) {
            return Backend.err("该手机号尚未注册", "NoRegister");
        }
        if (!user.getString("password").equalsIgnoreCase(r.get("password"))) {
            return Backend.err("密码错误", "PasswordError");
        }
        user.put("token", UUID.randomUUID().toString()).put("imei", r.get("imei"))
                .put("loginAddress", r.get("loginAddress")).put("loginTime", Backend.now());
        String name = user.optString("IDName"), id = user.optString("IDNumber");
        return Backend.ok(new JSONObject().put("userId", user.getString("id")).put("token", user.getString("token"))
                .put("phone", user.getString("phone")).put("userAccount", user.getString("phone"))
                .put("createTime", user.getString("createTime")).put("IDName", name).put("IDNumber", id)
                .put("realName", name).put("idCard", id).put("certification", id.isEmpty() ? "" : "1")
                .put("userName", user.optString("userName")).put("sex", user.optString("sex"))
                .put("extractPasswordSet", user.optString("extractPassword").isEmpty() ? "0" : "1"));
    }

    /** findType 22 sets the withdrawal password, anything else the login password. */
    static Object retrievePassword(Backend.Request r) throws Exception {
        String phone = r.get("phone").trim();
        JSONObject user = Store.find("user", "phone", phone);
        if (user == null) {
            return Backend.err("该手机号未注册", "NoRegister");
        }
        if (r.get("password").isEmpty()) {
            return Backend.err("请输入新密码", "ParamError");
        }
        if (!Sms.verify(phone, r.get("checkCode").trim())) {
            return Backend.err("验证码错误", "CheckCodeError");
        }
        user.put(r.get("findType").equals("22") ? "extractPassword" : "password", r.get("password"));
        return Backend.ok(new JSONObject()).put("message", "密码重置成功").put("msg", "密码重置成功");
    }

    /** The profile of userId; right after registration the app sends no token. */
    static Object addUserDetail(Backend.Request r) throws Exception {
        JSONObject user = Store.get("user", r.get("userId"));
        if (user == null) {
            return Backend.err("用户不存在", "NoUser");
        }
        if (!r.get("token").isEmpty() && !r.get("token").equals(user.optString("token"))) {
            return Backend.authErr();
        }
        for (String key : new String[] {"userName", "sex", "birthday", "province", "city", "country", "liveAddress",
                "intustry"}) {
            user.put(key, r.get(key));
        }
        return Backend.ok(new JSONObject());
    }
}
