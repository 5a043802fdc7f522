/*
 * Stand-in for the app's backend server: investing. Tables: "product"
 * (seed: prdId, prdName, profit = annual rate in percent, timeLong = days, useWay, minAmount), "listing" (seed:
 * collateral listings: pawn, area = province id, square/brand/price codes, priceText, time = DA50x, address),
 * "loanMatch" (seed: the loans a product's money goes to: productId, loanId, bName, bId, useTo, backDate,
 * backLimit, loanAmt) and "order" (investId = id, orderNo, userId, product, amount, earnings, card, status
 * "unpaid", "0" holding, "1" paying out, "3" withdrawn; createMillis, startTime/endTime once paid). Payment is
 * billing: nothing here marks an order paid (only test code may, in the store).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

final class InvestApi {
    /** An unpaid order can be paid for 15 minutes. */
    static final long PAY_MS = 15 * 60 * 1000;
    private static final String A = "/mortgage_app/investment!";

    private InvestApi() {
    }

    static void register() {
        Backend.route(A + "productInfo.action", InvestApi::products);
        Backend.route("/mortgage_app/investInfo!searchInvestInfo.action", InvestApi::listings);
        Backend.route(A + "addInvestment.action", InvestApi::add);
        Backend.route(A + "myInvestment.action", InvestApi::mine);
        Backend.route(A + "mySelectOrder.action", InvestApi::selectOrders);
        Backend.route(A + "myOrderExit.action", r -> Backend.user(r) == null ? Backend.authErr()
                : Backend.ok(new JSONArray(orders(Backend.user(r), "3"))));
        Backend.route(A + "myLiabilityInfo.action", InvestApi::liabilities);
        Backend.route(A + "deleteInvestApp.action", InvestApi::delete);
        Backend.route(A + "doExtract.action", InvestApi::extract);
        Backend.route(A + "validateIdCard.action", InvestApi::validateIdCard);
    }

    /** 4.1: the products, public, under the old and the new client's names. */
    static Object products(Backend.Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject p : Store.table("product")) {
            data.put(new JSONObject(p.toString()).put("productId", p.getString("prdId"))
                    .put("productName", p.getString("prdName")).put("rate", p.getString("profit"))
                    .put("investLimit", p.getString("timeLong")));
        }
        return Backend.ok(data);
    }

    /** 4.2: listings of one pawn, filtered by the given codes, 20 after the id infoId, ascending. */
    static Object listings(Backend.Request r) throws Exception {
        JSONArray data = new JSONArray();
        long after = r.get("infoId").matches("\\d+") ? Long.parseLong(r.get("infoId")) : 0;
        for (JSONObject l : Store.findAll("listing", "pawn", r.get("pawn"))) {
            if (Long.parseLong(l.getString("id")) > after && data.length() < 20 && matches(l, r, "area", "square",
                    "brand", "price", "timeLimit")) {
                data.put(new JSONObject(l.toString()).put("infoId", l.getString("id")).put("price", l.optString("priceText"))
                        .put("houseImageUrl", l.optString("imageUrl")).put("carImageUrl", l.optString("imageUrl")));
            }
        }
        return Backend.ok(data);
    }

    private static boolean matches(JSONObject row, Backend.Request r, String... keys) {
        for (String key : keys) {
            String column = key.equals("timeLimit") ? "time" : key;
            // 地区可以是省，也可以是市
            if (!r.get(key).isEmpty() && !r.get(key).equals(row.optString(column))
                    && !(key.equals("area") && r.get(key).equals(row.optString("city")))) {
                return false;
            }
        }
        return true;
    }

    /** 4.3: a new unpaid order (or the user's unexpired unpaid order investId again) and its payment request. */
    static Object add(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        if (user.optString("IDNumber").isEmpty()) {
            return Backend.err("您尚未身份认证，请先认证", "NotCertified");
        }
        JSONObject product = Store.find("product", "prdId", r.get("productId"));
        if (product == null) {
            return Backend.err("理财产品不存在", "NoProduct");
        }
        BigDecimal amount = r.get("amount").matches("\\d+(\\.\\d+)?") ? new BigDecimal(r.get("amount")) : BigDecimal.ZERO;
        if (amount.compareTo(new BigDecimal(product.optString("minAmount", "1000"))) < 0
                || amount.remainder(new BigDecimal(100)).signum() != 0) {
            return Backend.err("投资金额为100的整数倍，且不少于" + product.optString("minAmount", "1000") + "元", "BadAmount");
        }
        JSONObject order = Store.get("order", r.get("investId"));
        if (order != null && order.getString("userId").equals(user.getString("id")) && "unpaid".equals(order.getString("status"))) {
            if (System.currentTimeMillis() - order.getLong("createMillis") >= PAY_MS) {
                return Backend.err("订单已过期，请重新下单", "OrderExpired");
            }
        } else {
            order = Store.insert("order", new JSONObject().put("userId", user.getString("id")).put("status", "unpaid")
                    .put("createTime", Backend.now()).put("createMillis", String.valueOf(System.currentTimeMillis()))
                    .put("virtualOrderNo", ""));
            order.put("investId", order.getString("id"))
                    .put("orderNo", "JDB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.getString("id"));
        }
        String days = product.getString("timeLong");
        BigDecimal earnings = amount.multiply(new BigDecimal(product.getString("profit"))).multiply(new BigDecimal(days))
                .divide(new BigDecimal(36500), 2, BigDecimal.ROUND_HALF_UP);
        order.put("productId", product.getString("prdId")).put("productName", product.getString("prdName"))
                .put("rate", product.getString("profit")).put("investLimit", days).put("amount", amount.toPlainString())
                .put("earnings", earnings.toPlainString()).put("idName", user.optString("IDName"))
                .put("idCard", user.getString("IDNumber"));
        for (String key : new String[] {"bankCode", "provinceCode", "cityCode", "brabankName", "bankCardNo"}) {
            order.put(key, r.get(key));
        }
        // 记住这张卡（我的银行卡）
        boolean known = false;
        for (JSONObject card : Store.findAll("bankCard", "userId", user.getString("id"))) {
            known |= card.optString("bankCardNo").equals(r.get("bankCardNo"));
        }
        if (!known && !r.get("bankCardNo").isEmpty()) {
            Store.insert("bankCard", new JSONObject().put("userId", user.getString("id")).put("bankCardNo", r.get("bankCardNo"))
                    .put("bankCode", r.get("bankCode")).put("provinceCode", r.get("provinceCode"))
                    .put("cityCode", r.get("cityCode")).put("brabankName", r.get("brabankName")));
        }
        String payload = new JSONObject().put("no_order", order.getString("orderNo")).put("money_order", amount.toPlainString())
                .put("dt_order", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).put("user_id", user.getString("id"))
                .put("name_goods", product.getString("prdName")).toString();
        String data = Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        String sign = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((data + "&key=backend").getBytes(StandardCharsets.UTF_8))));
        return Backend.ok(new JSONObject().put("no_order", order.getString("orderNo")).put("orderNo", order.getString("orderNo"))
                .put("investId", order.getString("investId")).put("data", data).put("sign", sign)
                .put("requestPaymentMap", new JSONObject().put("data", data).put("sign", sign)));
    }

    /** The order as the app reads it: with the earnings accrued so far and, unpaid, the milliseconds since it was made. */
    static JSONObject view(JSONObject order) throws Exception {
        JSONObject v = new JSONObject(order.toString());
        String days = order.optString("investLimit");
        v.put("timeLong", days).put("days", days).put("timeUnit", "天").put("orderStatus", order.getString("status"))
                .put("orderTime", order.getString("createTime")).put("orderDate", order.getString("createTime").substring(0, 10));
        if ("unpaid".equals(order.getString("status"))) {
            String elapsed = String.valueOf(System.currentTimeMillis() - order.getLong("createMillis"));
            return v.put("remark", elapsed).put("elapsedMillis", elapsed).put("outPutMonery", "0.00");
        }
        if (!order.has("outPutMonery")) {
            long held = order.optString("startTime").isEmpty() ? 0 : (System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd").parse(order.getString("startTime")).getTime()) / 86400000L;
            v.put("outPutMonery", new BigDecimal(order.getString("amount")).multiply(new BigDecimal(order.getString("rate")))
                    .multiply(new BigDecimal(Math.min(held, Long.parseLong(days))))
                    .divide(new BigDecimal(36500), 2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        if (!order.has("repayMoney")) {
            // 现在提现可得：本金加已得收益
            v.put("repayMoney", new BigDecimal(order.getString("amount")).add(new BigDecimal(v.getString("outPutMonery"))).toPlainString());
        }
        return v.put("earning", v.getString("outPutMonery"));
    }

    /** The user's orders (as views) whose status is one of the given, oldest first. */
    static List<JSONObject> orders(JSONObject user, String... statuses) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : Store.findAll("order", "userId", user.getString("id"))) {
            for (String s : statuses) {
                if (s.equals(o.getString("status"))) {
                    list.add(view(o));
                }
            }
        }
        return list;
    }

    private static BigDecimal sum(List<JSONObject> orders, String key) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject o : orders) {
            sum = sum.add(new BigDecimal(o.optString(key, "0")));
        }
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** 4.4: holding, exited and unpaid orders with the account's totals. */
    static Object mine(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        List<JSONObject> hold = orders(user, "0", "1"), exit = orders(user, "3"), unpaid = orders(user, "unpaid");
        JSONObject overview = new JSONObject().put("capital", sum(hold, "amount").toPlainString())
                .put("earnings", sum(hold, "earnings").toPlainString()).put("haveEarninged", sum(exit, "outPutMonery").toPlainString());
        return Backend.ok(new JSONObject().put("queryOrderHold", new JSONArray(hold)).put("queryOrderExit", new JSONArray(exit))
                .put("unpayOrder", new JSONArray(unpaid)).put("accountOverview", overview).put("holdInvests", new JSONArray(hold))
                .put("exitInvests", new JSONArray(exit)).put("noPayInvests", new JSONArray(unpaid))
                .put("summary", new JSONObject().put("allMoney", overview.get("capital"))
                        .put("expectedProfit", overview.get("earnings")).put("profit", overview.get("haveEarninged"))));
    }

    /** 4.5: the paid orders (queryOrderHoldJDB, orders), the holding ones (queryOrderHold) and each one's earning. */
    static Object selectOrders(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        List<JSONObject> paid = orders(user, "0", "1", "2", "3", "4");
        JSONArray earnings = new JSONArray();
        for (JSONObject o : paid) {
            earnings.put(new JSONObject().put("orderNo", o.getString("orderNo")).put("earning", o.getString("earning")));
        }
        return Backend.ok(new JSONObject().put("queryOrderHoldJDB", new JSONArray(paid)).put("orders", new JSONArray(paid))
                .put("queryOrderHold", new JSONArray(orders(user, "0", "1"))).put("earnings", earnings));
    }

    /** 4.7: the loans of the order's product, the order's amount and earnings split over them by loan size. */
    static Object liabilities(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        JSONObject order = Store.find("order", "orderNo", r.get("orderNo"));
        if (order == null || !order.getString("userId").equals(user.getString("id")) || "unpaid".equals(order.getString("status"))) {
            return Backend.err("订单不存在", "NoOrder");
        }
        List<JSONObject> loans = Store.findAll("loanMatch", "productId", order.getString("productId"));
        BigDecimal total = sum(loans, "loanAmt"), amount = new BigDecimal(order.getString("amount"));
        BigDecimal earnings = new BigDecimal(order.getString("earnings")), left = amount;
        JSONArray list = new JSONArray();
        for (int i = 0; i < loans.size(); i++) {
            JSONObject loan = loans.get(i);
            BigDecimal share = i == loans.size() - 1 ? left
                    : amount.multiply(new BigDecimal(loan.getString("loanAmt"))).divide(total, 2, BigDecimal.ROUND_DOWN);
            left = left.subtract(share);
            list.put(new JSONObject(loan.toString()).put("orderNo", order.getString("orderNo")).put("bIdCard", loan.getString("bId"))
                    .put("bMoney", share.toPlainString()).put("loanMatchDetailsId", loan.getString("id"))
                    .put("wishEarning", earnings.multiply(share).divide(amount, 2, BigDecimal.ROUND_HALF_UP).toPlainString())
                    .put("agreementUrl", "http://api.example:9046/agreement/" + loan.getString("id") + ".html"));
        }
        return Backend.ok(new JSONObject().put("liabilityInfo", list));
    }

    /** 4.9: the user's unpaid order goes. */
    static Object delete(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        JSONObject order = Store.get("order", r.get("investId"));
        if (order == null || !order.getString("userId").equals(user.getString("id")) || !"unpaid".equals(order.getString("status"))) {
            return Backend.err("只能删除自己未支付的订单", "NotDeletable");
        }
        Store.remove("order", order);
        return Backend.ok(new JSONObject()).put("message", "删除成功");
    }

    /** 4.10: a holding order is cashed out with the withdrawal password: amount plus the earnings accrued. */
    static Object extract(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        JSONObject order = Store.get("order", r.get("investId"));
        if (order == null || !order.getString("userId").equals(user.getString("id")) || !"0".equals(order.getString("status"))) {
            return Backend.err("该工单不能提现", "NotExtractable");
        }
        if (user.optString("extractPassword").isEmpty() || !user.getString("extractPassword").equalsIgnoreCase(r.get("password"))) {
            return Backend.err("提现密码错误", "ExtractPasswordError");
        }
        String earned = view(order).getString("outPutMonery");
        order.put("status", "3").put("extractTime", Backend.now()).put("outPutMonery", earned)
                .put("repayMoney", new BigDecimal(order.getString("amount")).add(new BigDecimal(earned)).toPlainString());
        return Backend.ok(new JSONObject()).put("message", "提现申请已提交").put("msg", "提现申请已提交");
    }

    /** 1.9: a real name and a valid ID number (GB 11643 check digit) not bound to another user certify the user. */
    static Object validateIdCard(Backend.Request r) throws Exception {
        JSONObject user = Backend.user(r);
        if (user == null) {
            return Backend.authErr();
        }
        String name = r.get("IDName"), id = r.get("IDNumber").toUpperCase();
        JSONObject holder = Store.find("user", "IDNumber", id);
        if (!name.matches("[\\u4e00-\\u9fa5·A-Za-z]{2,20}") || !idValid(id) || (holder != null && holder != user)) {
            return Backend.err("信息填写无效，身份验证失败！", "IdCardInvalid");
        }
        user.put("IDName", name).put("IDNumber", id).put("certification", "1");
        return Backend.ok(new JSONObject().put("IDName", name).put("IDNumber", id).put("realName", name).put("idCard", id)
                .put("certification", "1"));
    }

    static boolean idValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
