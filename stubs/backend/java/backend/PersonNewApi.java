/*
 * Stand-in for the app's backend server: the later person and invest screens: notices, the
 * investor's bank cards (at most three) and the loans open for investment. Tables: "article" (seed:
 * id, articleType, title, content, createTime, url), "bankCard" (userId, bankCardNo, bankCode, bankName,
 * provinceCode, cityCode, brabankName), "application" (read).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class PersonNewApi {

    private PersonNewApi() {
    }

    static void register() {
        Backend.route("/news_List/newsList!checkNewsList.action", PersonNewApi::notices);
        Backend.route("/mortgage_app/investment!checkBankCardList.action", PersonNewApi::cards);
        Backend.route("/mortgage_app/investment!addBankCard.action", PersonNewApi::addCard);
        Backend.route("/mortgage_app/investment!sendLiabilityInfo.action", PersonNewApi::openLoans);
    }

    /** The notices of articleType, newest first, rows [start, end). No auth. */
    static Object notices(Backend.Request r) throws Exception {
        List<JSONObject> rows = new ArrayList<>(Store.findAll("article", "articleType", r.get("articleType")));
        rows.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        int start = Math.min(number(r.get("start"), 0), rows.size());
        int end = Math.max(start, Math.min(number(r.get("end"), rows.size()), rows.size()));
        return Backend.ok(new JSONArray(rows.subList(start, end)));
    }

    private static int number(String text, int absent) {
        return text.matches("\\d{1,9}") ? Integer.parseInt(text) : absent;
    }

    /** The user's cards. */
    static Object cards(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        return user == null ? Backend.authErr() : Backend.ok(new JSONArray(Store.findAll("bankCard", "userId",
                user.getString("id"))));
    }

    /** Adds a card, at most three per user, no card twice. */
    static Object addCard(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        List<JSONObject> cards = Store.findAll("bankCard", "userId", user.getString("id"));
        String number = r.get("bankCardNo");
        if (!number.matches("\\d{12,19}") || r.get("bankCode").isEmpty()) {
            return Backend.err("银行卡信息不完整", "BankCardInvalid");
        }
        for (JSONObject card : cards) {
            if (number.equals(card.getString("bankCardNo"))) {
                return Backend.err("您已经添加过该银行卡", "BankCardExists");
            }
        }
        if (cards.size() >= 3) {
            return Backend.err("最多只能添加三张银行卡", "BankCardLimit");
        }
        JSONObject card = new JSONObject().put("userId", user.getString("id")).put("bankCardNo", number)
                .put("bankCode", r.get("bankCode")).put("bankName", r.get("bankType"))
                .put("provinceCode", r.get("provinceCode")).put("cityCode", r.get("cityCode"))
                .put("brabankName", r.get("brabankName"));
        return Backend.ok(Store.insert("bankCard", card)).put("message", "银行卡绑定成功");
    }

    /** The loan applications under review, open for investment. */
    static Object openLoans(Backend.Request r) throws Exception {
        if (Backend.user(r) == null) {
            return Backend.authErr();
        }
        JSONArray loans = new JSONArray();
        for (JSONObject app : Store.findAll("application", "status", "submitted")) {
            String name = app.optString("customerName");
            loans.put(new JSONObject().put("loanId", app.getString("id")).put("applyId", app.getString("id"))
                    .put("customerName", name.isEmpty() ? "" : name.charAt(0) + "**").put("loanAmt", app.optString("loanAmt"))
                    .put("timeLimit", app.optString("timeLimit")).put("loanPurpose", name(app.optString("loanPurpose")))
                    .put("pawn", app.optString("pawn")).put("applyDate", app.optString("applyDate")));
        }
        return Backend.ok(loans);
    }

    /** The name of a standard code (the loan purpose), or the text itself. */
    private static String name(String code) {
        JSONObject row = Store.find("t_standard_code", "code", code);
        return row == null ? code : row.optString("name");
    }
}
