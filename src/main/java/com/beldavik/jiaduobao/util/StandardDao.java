/*
 * Reads picker options from the local database through DbOperator and turns each row into a
 * DBStandardEntity made of code and name. Most getters run a single query: codes reads one type
 * from the standard code table, and rates joins interest rates to term names. A few getters query
 * the area, car or purity rows directly. The year lists are built in memory. The singleton is
 * built from the application context, so holding it does not keep an activity alive.
 */
package com.beldavik.jiaduobao.util;

import android.content.Context;
import android.database.Cursor;

import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.db.DbOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 新页面的选项：标准代码表 t_standard_code（启动时由 UpdateSqlManager 同步）、利率表 t_interest_rate、
 * 地区表 t_sys_area 与车辆品牌表 car，都在本地库中
 */
public class StandardDao {

    /**
     * Created on the first getInstance call; contexts passed on later calls are ignored.
     */
    private static StandardDao instance;
    /**
     * Every query in this class goes through this shared DbOperator.
     */
    private DbOperator db;

    private StandardDao(Context context) {
        db = DbOperator.getInstance(context);
    }

    public static synchronized StandardDao getInstance(Context context) {
        if (instance == null) {
            instance = new StandardDao(context.getApplicationContext());
        }
        return instance;
    }

    /** 查询结果的前两列作为代码和名称 */
    private List<DBStandardEntity> query(String sql, String... args) {
        // No match gives an empty list, never null, so PhotoPicker.show will open an empty popup
        // rather than skip it.
        List<DBStandardEntity> list = new ArrayList<DBStandardEntity>();
        Cursor cursor = db.querySql(sql, args);
        while (cursor.moveToNext()) {
            list.add(new DBStandardEntity(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    /** 某类型的标准代码 */
    private List<DBStandardEntity> codes(String type) {
        // Ordered by id, so options keep the table's id sequence, not alphabetical order.
        return query("select code,name from t_standard_code where type=? order by id", type);
    }

    /** 借款期限：代码为月利率(%)，名称为期限名（如“12期”），简称为月数 */
    private List<DBStandardEntity> rates(String where, String... args) {
        // The left join keeps a rate row even when no term code matches, and its name is then
        // null. where is spliced in as SQL text, so a caller's trailing group by lands before
        // order by. For example, getTerms builds "where r.repay_type=? group by r.repay_time order
        // by r.id".
        return query("select r.interest_rate,s.name from t_interest_rate r left join t_standard_code s"
                + " on s.code=r.repay_time where " + where + " order by r.id", args);
    }

    /** 拥有年限：1年到 max 年，代码为年数 */
    private static List<DBStandardEntity> years(int max) {
        List<DBStandardEntity> list = new ArrayList<DBStandardEntity>();
        // years(3) gives ("1","1年"), ("2","2年"), ("3","3年"); a max below 1 gives an empty list.
        for (int i = 1; i <= max; i++) {
            list.add(new DBStandardEntity(String.valueOf(i), i + "年"));
        }
        return list;
    }

    // 借款用的开户行
    public List<DBStandardEntity> getBanks() {
        return codes("bank");
    }

    // 投资用的开户行
    public List<DBStandardEntity> getBankList() {
        return codes("bankcode");
    }

    // 省份
    public List<DBStandardEntity> getRegions() {
        // Province ids from this query are the codes that getCities matches against up_area.
        return query("select id,area_name from t_sys_area where area_level='1'");
    }

    // 省份下的城市
    public List<DBStandardEntity> getCities(String provinceCode) {
        // An unknown province code gives an empty list.
        return query("select id,area_name from t_sys_area where area_level='2' and up_area=?", provinceCode);
    }

    public List<DBStandardEntity> getMarryList() {
        return codes("marry");
    }

    public List<DBStandardEntity> getContactRelationList() {
        return codes("relatives");
    }

    public List<DBStandardEntity> getLoanPurposes() {
        return codes("useway");
    }

    // 车贷、房贷的还款方式
    public List<DBStandardEntity> getMortgageRepayForms() {
        return codes("repayway");
    }

    // 信用贷的还款方式：只有等额本息
    public List<DBStandardEntity> getCreditRepayForms() {
        // Reuses the repayway type but keeps only rows whose code is B2002.
        return query("select code,name from t_standard_code where type=? and code=?", "repayway", "B2002");
    }

    // 车辆抵押形式
    public List<DBStandardEntity> getLoanTypeList() {
        return codes("carloantype");
    }

    // 房产抵押模式
    public List<DBStandardEntity> getMortgageModes() {
        return codes("housemortgagemode");
    }

    // 车辆拥有年限
    public List<DBStandardEntity> getHavingYearList() {
        // Nine entries, 1年 to 9年.
        return years(9);
    }

    // 房产拥有年限
    public List<DBStandardEntity> getHavingYears() {
        // Twenty entries, 1年 to 20年.
        return years(20);
    }

    // 车辆品牌（本地 car 表）
    public List<DBStandardEntity> getBrandList() {
        // There is no order by, so brands come back in whatever order SQLite returns them.
        return query("select id,car_name from car");
    }

    // 车辆价格
    public List<DBStandardEntity> getPriceList() {
        return codes("carprice");
    }

    // 房屋总价
    public List<DBStandardEntity> getPrices() {
        return codes("houseloanprice");
    }

    // 房屋面积
    public List<DBStandardEntity> getAreas() {
        return codes("housearea");
    }

    // 房贷期限：按还款方式和抵押模式
    public List<DBStandardEntity> getTermList(String repayType, String houseMortgageMode) {
        return rates("r.repay_type=? and r.houseMortgageMode=?", repayType, houseMortgageMode);
    }

    // 车贷期限：按产品、抵押形式和还款方式
    public List<DBStandardEntity> getPawnTermList(String collateral, String mortgageType, String repayType) {
        // All three filters must match exactly; rows come back in rate id order.
        return rates("r.collateral=? and r.mortgage_type=? and r.repay_type=?", collateral, mortgageType, repayType);
    }

    // 计算器的期限：按还款方式（本地利率表不分城市，cityCode 不参与）
    public List<DBStandardEntity> getTerms(String repayType, String cityCode) {
        // group by repay_time folds rows that share a term into one row per term, and SQLite picks
        // the rate from one of those rows.
        return rates("r.repay_type=? group by r.repay_time", repayType);
    }

    // 消费品贷的期限：代码为月数
    public List<DBStandardEntity> queryTimeOptions(String collateral) {
        List<DBStandardEntity> list = new ArrayList<DBStandardEntity>();
        // Each grouped term is rebuilt with getShortName in the code slot, which drops the rate.
        for (DBStandardEntity term : rates("r.collateral=? group by r.repay_time", collateral)) {
            list.add(new DBStandardEntity(term.getShortName(), term.getName()));
        }
        return list;
    }

    // 手表
    public List<DBStandardEntity> getWatchBrandList() {
        return codes("watchbrand");
    }

    public List<DBStandardEntity> getAbradabilityList() {
        return codes("watchwear");
    }

    public List<DBStandardEntity> getShelfLifeList() {
        return codes("watchwarranty");
    }

    public List<DBStandardEntity> getMechanismList() {
        return codes("watchmovement");
    }

    public List<DBStandardEntity> getPartsList() {
        return codes("watchparts");
    }

    public List<DBStandardEntity> getWatchBandList() {
        return codes("watchband");
    }

    public List<DBStandardEntity> getStyleList() {
        return codes("watchstyle");
    }

    // 奢侈品
    public List<DBStandardEntity> getLuxuryBrandList() {
        return codes("luxurybrand");
    }

    public List<DBStandardEntity> getLuxuryMaterialList() {
        return codes("luxurymaterial");
    }

    public List<DBStandardEntity> getLuxuryFunctionList() {
        return codes("luxuryfunction");
    }

    // 贵金属品牌
    public List<DBStandardEntity> getMetalBrands() {
        return codes("metalbrand");
    }

    // 贵金属种类
    public List<DBStandardEntity> getMetalTypes() {
        return codes("metaltype");
    }

    // 某种类贵金属的纯度：纯度代码以种类代码开头
    public List<DBStandardEntity> getPurities(String metalType) {
        // The pattern is the type code followed by %, so type "AB" matches purity codes such as
        // "AB01" and "ABC".
        return query("select code,name from t_standard_code where type=? and code like ? order by id", "metalpurity",
                metalType + "%");
    }

    // 其他物品的种类
    public List<DBStandardEntity> getOtherKindList() {
        return codes("otherkind");
    }
}
