// Stand-in for the LianLian Pay ("yintong") SDK's order (a vendor jar, not served by any registry): the order's
// parameters by their wire names, for BaseHelper to sort and serialise.
package com.yintong.pay.utils;

import java.util.Map;
import java.util.TreeMap;

public class PayOrder {
    final Map<String, String> params = new TreeMap<>();

    public void setBusi_partner(String v) { params.put("busi_partner", v); }
    public void setNo_order(String v) { params.put("no_order", v); }
    public void setDt_order(String v) { params.put("dt_order", v); }
    public void setName_goods(String v) { params.put("name_goods", v); }
    public void setNotify_url(String v) { params.put("notify_url", v); }
    public void setSign_type(String v) { params.put("sign_type", v); }
    public void setValid_order(String v) { params.put("valid_order", v); }
    public void setUser_id(String v) { params.put("user_id", v); }
    public void setId_type(String v) { params.put("id_type", v); }
    public void setId_no(String v) { params.put("id_no", v); }
    public void setAcct_name(String v) { params.put("acct_name", v); }
    public void setMoney_order(String v) { params.put("money_order", v); }
    public void setCard_no(String v) { params.put("card_no", v); }
    public void setRisk_item(String v) { params.put("risk_item", v); }
    public void setOid_partner(String v) { params.put("oid_partner", v); }
    public void setSign(String v) { params.put("sign", v); }
}
