/*
 * Static parsers that each read the reply's data member and build beans. The list parsers walk the
 * data array in order, and the payment parser goes two objects deeper. Fields read with getString
 * are required and abort the parse when absent; optString fields fall back to empty strings.
 */
package com.beldavik.jiaduobao.parser;

import com.beldavik.jiaduobao.bean.BankEntity;
import com.beldavik.jiaduobao.bean.InvestEntity;
import com.beldavik.jiaduobao.bean.PayParams;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资相关的服务器数据
 */
public class InvestJsonParser {

    /**
     * Shared first step for the list parsers; throws when data is missing or is not an array.
     */
    private static JSONArray data(String json) throws JSONException {
        return new JSONObject(json).getJSONArray("data");
    }

    /** 投资产品：prdId、prdName、profit（年化%）、timeLong（天） */
    public static List<InvestEntity> parseInvestList(String json) throws JSONException {
        List<InvestEntity> list = new ArrayList<InvestEntity>();
        JSONArray data = data(json);
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // All four fields are required, so one item missing any of them aborts the whole list.
            list.add(new InvestEntity(item.getString("prdId"), item.getString("prdName"), item.getString("profit"),
                    item.getString("timeLong")));
        }
        return list;
    }

    /** 可投资的借款：借款人、金额、期限、用途 */
    public static List<InvestProduct> parseInvestProducts(String json) throws JSONException {
        List<InvestProduct> list = new ArrayList<InvestProduct>();
        JSONArray data = data(json);
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // Every field here uses optString, so a sparse item yields a product with empty
            // strings rather than an error. The fifth argument is always false for items parsed
            // here.
            InvestProduct product = new InvestProduct(item.optString("loanId"), item.optString("loanPurpose"),
                    item.optString("rate"), item.optString("timeLimit"), false, item.optString("customerName"));
            product.setAmount(item.optString("loanAmt"));
            list.add(product);
        }
        return list;
    }

    /** 用户的银行卡 */
    public static List<BankEntity> parseBankCards(String json) throws JSONException {
        List<BankEntity> list = new ArrayList<BankEntity>();
        JSONArray data = data(json);
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            BankEntity bank = new BankEntity();
            // The card number is the only required field; the rest default to empty strings.
            bank.setBankNumber(item.getString("bankCardNo"));
            bank.setBankName(item.optString("bankName"));
            // bankCode feeds both setters, so the two code fields always hold the same value.
            bank.setBankNameCode(item.optString("bankCode"));
            bank.setBankCode(item.optString("bankCode"));
            bank.setBankProvinceCode(item.optString("provinceCode"));
            bank.setBankCityCode(item.optString("cityCode"));
            bank.setBankBrandName(item.optString("brabankName"));
            list.add(bank);
        }
        return list;
    }

    /** 下单后的支付参数 data.requestPaymentMap */
    public static PayParams parsePayParams(String json) throws JSONException {
        // Requires data.requestPaymentMap with both the data and sign strings; a missing level or
        // key throws JSONException.
        JSONObject map = new JSONObject(json).getJSONObject("data").getJSONObject("requestPaymentMap");
        return new PayParams(map.getString("data"), map.getString("sign"));
    }
}
