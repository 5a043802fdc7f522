/*
 * Checks, under Robolectric, the rules the later loan screens apply once a user has an
 * application: which steps the step pages open, which documents the upload screens still require,
 * which amounts each product refuses, and which terms each product offers. Before each test a user
 * logs in, an application is cached under "LonApp", and the test waits for the code tables. Every
 * check starts a fresh screen, passing the product code as the LOAN_CODE extra, and reads what it
 * shows or the latest toast.
 */
package com.beldavik.jiaduobao.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.loan.car.CarStepActivity;
import com.beldavik.jiaduobao.activity.loan.car.CarUploadActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.CivilianLoanMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.CivilianStepActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.watch.WatchUploadActivity;
import com.beldavik.jiaduobao.activity.loan.house.HouseUploadActivity;
import com.beldavik.jiaduobao.util.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/**
 * The rules the later loan screens rest on: steps from the cached application, the documents each upload
 * screen requires, amount and term limits per product.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanRulesTest extends LoanScreens {

    /**
     * The logged-in account; its "id" ties the application stored on the backend to this user.
     */
    private JSONObject user;

    /**
     * Order matters: log in first, then cache an application with applyId 1 so the screens find
     * one, then block up to 10000 ms until the marriage code list is non-empty.
     */
    @Before
    public void userWithAnApplication() throws Exception {
        user = logIn("13800000071");
        cache(new JSONObject().put("applyId", "1"));
        codeTables();
    }

    /**
     * Replaces the whole cached record, so a later call drops every key an earlier one set; only
     * screens started afterwards read it.
     */
    private static void cache(JSONObject app) {
        SpUtils.putString(app(), "LonApp", app.toString());
    }

    /**
     * Casts to RadioButton, so the id must name one.
     */
    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    private static boolean enabled(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    /**
     * The backend application has finishPerson and finishPawn at "1" and the rest at "0", so the
     * first two steps count as done and only the loan step is reachable next.
     */
    @Test
    public void theStepPageOpensOnlyTheStepsTheFlagsHaveReached() throws Exception {
        // 车贷：步骤页向服务器取本品类未提交的申请
        Store.insert("application", new JSONObject().put("userId", user.getString("id")).put("pawn", "D0201")
                .put("status", "draft").put("finishPerson", "1").put("finishPawn", "1").put("finishLoan", "0")
                .put("finishAttach", "0").put("finishBankcard", "0").put("lonAttachList", new JSONArray()));
        CarStepActivity car = stepPage(CarStepActivity.class, null).get();
        assertTrue(checked(car, R.id.rb_person) && checked(car, R.id.rb_msg));
        assertTrue(enabled(car, R.id.rb_loan) && !checked(car, R.id.rb_loan));
        // With finishAttach and finishBankcard still "0", neither the later rows nor the apply
        // button can be used.
        assertFalse(enabled(car, R.id.rb_complete) || enabled(car, R.id.rb_bank) || enabled(car, R.id.btn_apply));
        assertEquals(car.getString(R.string.loan_ms1), text(car, R.id.tv_msg1));
        // Tapping the disabled row must start nothing.
        tap(car, R.id.ll_car_complete);
        assertNull(shadowOf(car).getNextStartedActivity());
        // The loan row passes the page's product code on unchanged to LoanMsgActivity.
        tap(car, R.id.ll_car_loan);
        assertEquals("D0201", next(car, LoanMsgActivity.class).getIntent().getStringExtra("LOAN_CODE"));

        // 民品：本地存有民品信息即算民品信息一步已完成
        cache(new JSONObject().put("applyId", "2").put("finishPerson", "1").put("civilianStatus", "0"));
        // A cached "watch" record is what marks the goods-information step as done.
        SpUtils.putString(app(), "watch", new JSONObject().put("id", "5").toString());
        CivilianStepActivity civilian = start(CivilianStepActivity.class, "D0205");
        // With that step done, the loan step is checked and the completion row is enabled.
        assertTrue(checked(civilian, R.id.rb_loan) && enabled(civilian, R.id.rb_complete));
        assertEquals(civilian.getString(R.string.civilian_loan_msg1), text(civilian, R.id.tv_msg1));
    }

    /** Documents uploaded before, as the application cached them: one of each type given. */
    private static void uploaded(String... types) throws Exception {
        // One entry per argument, so a repeated type gives several entries of that type; all share
        // attachId "9" and the same url.
        JSONArray list = new JSONArray();
        for (String type : types) {
            list.put(new JSONObject().put("docId", type).put("attachId", "9").put("url", "http://api.example:9046/ossFile/image.do?id=9"));
        }
        // Overwrites the previous list, so each submit sees only the types cached just before it.
        SpUtils.putString(app(), "LoanAttach", list.toString());
    }

    /** Taps “完成” on a new upload screen showing the cached documents; the toast shown. */
    private static String submit(Class<? extends Activity> upload, String loanCode) {
        // A new screen each time, so it reads the list cached last.
        Activity a = start(upload, loanCode);
        tap(a, R.id.tv_right_arrow);
        return toast();
    }

    /**
     * Each cached list leaves out something the screen requires, and the toast names what is
     * missing; for example, the house screen with three types cached asks for the ID card.
     */
    @Test
    public void theUploadScreensAskForTheDocumentsStillMissing() throws Exception {
        uploaded("11001159", "11001162", "11001171", "11001165", "11001004", "11001004");
        assertEquals("工作证明至少上传一个", submit(CarUploadActivity.class, null));
        uploaded("11001010", "11001004", "11001118");
        assertEquals("请上传身份证", submit(HouseUploadActivity.class, null));
        uploaded("11001004", "11001004", "11001212");
        assertEquals("婚姻状况至少上传一个", submit(HouseUploadActivity.class, null));
        uploaded("11001037", "11001004", "11001004", "11001212");
        assertEquals("房产证明至少上传一个", submit(HouseUploadActivity.class, null));
        uploaded("11001397", "11001004", "11001004", "11001402", "11001402", "11001402");
        // Three entries of the same photo type are not enough: the watch screen wants at least
        // four photos of the item.
        assertEquals("实物照片至少上传四张", submit(WatchUploadActivity.class, "D0205"));
    }

    /** Types the amount and taps “完成”; the toast shown. */
    private static String amount(Activity a, int field, String amount) {
        // The amount is only checked when “完成” is tapped.
        type(a, field, amount);
        tap(a, R.id.tv_right_arrow);
        return toast();
    }

    /**
     * Each limit is probed one past its edge: 19999 is below a 2万 minimum and 500001 is above a
     * 50万 maximum. "." is no number, so the screen asks for an amount. For the house product,
     * 2000000 passes the amount check and the next check asks for a repayment method, while
     * 2000001 is refused.
     */
    @Test
    public void eachProductRefusesAmountsOutsideItsLimits() {
        LoanMsgActivity car = start(LoanMsgActivity.class, "D0201");
        assertEquals("最低借款金额为2万！", amount(car, R.id.et_amount, "19999"));
        assertEquals("最高借款金额50万！", amount(car, R.id.et_amount, "500001"));
        assertEquals("请输入借款金额！", amount(car, R.id.et_amount, "."));
        LoanMsgActivity house = start(LoanMsgActivity.class, "D0202");
        assertEquals("请选择还款方式！", amount(house, R.id.et_amount, "2000000"));
        assertEquals("最高借款金额200万！", amount(house, R.id.et_amount, "2000001"));
        CreditLoanMsgActivity mortgage = start(CreditLoanMsgActivity.class, "D0204");
        assertEquals("最低借款金额为1万！", amount(mortgage, R.id.et_amount, "9999"));
        assertEquals("最高借款金额30万！", amount(mortgage, R.id.et_amount, "300001"));
        assertEquals("请输入借款金额！", amount(mortgage, R.id.et_amount, "."));
        CreditLoanMsgActivity policy = start(CreditLoanMsgActivity.class, "D0203");
        assertEquals("最低借款金额为2万！", amount(policy, R.id.et_amount, "19999"));
        // 200000 lies within this product's limits, so the toast moves on to the repayment method.
        assertEquals("请选择还款方式！", amount(policy, R.id.et_amount, "200000"));
        CivilianLoanMsgActivity goods = start(CivilianLoanMsgActivity.class, "D0206");
        assertEquals("请输入借款金额在1000至500000之间。", amount(goods, R.id.et_loan_money, "500001"));
        assertEquals("请输入借款金额在1000至500000之间。", amount(goods, R.id.et_loan_money, "."));
        // The rejected "." leaves the goods amount field empty.
        assertEquals("", text(goods, R.id.et_loan_money));
        // 1000, the lower bound, is accepted, so the term is asked for next.
        assertEquals("请选择借款期限！", amount(goods, R.id.et_loan_money, "1000"));
    }

    /** The terms that the term row offers. */
    private static List<String> terms(Activity a) {
        // With no items given, pick only taps the row, which opens the term pop-up; popupList then
        // finds that latest pop-up.
        pick(a, R.id.tv_time);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < popupList().getCount(); i++) {
            names.add(String.valueOf(popupList().getItemAtPosition(i)));
        }
        return names;
    }

    /**
     * The terms offered depend on the repayment method picked first.
     */
    @Test
    public void eachProductOffersItsOwnTerms() throws Exception {
        CreditLoanMsgActivity mortgage = start(CreditLoanMsgActivity.class, "D0204");
        pick(mortgage, R.id.tv_form, "等额本息");
        assertEquals("[12期, 36期]", terms(mortgage).toString());
        CreditLoanMsgActivity policy = start(CreditLoanMsgActivity.class, "D0203");
        pick(policy, R.id.tv_form, "等额本息");
        assertEquals("[12期, 24期]", terms(policy).toString());
        // 车贷的期限随抵押形式（押证、押车）和还款方式而定
        cache(new JSONObject().put("applyId", "1").put("loanType", "D0302"));
        LoanMsgActivity car = start(LoanMsgActivity.class, "D0201");
        pick(car, R.id.tv_form, "等额本息");
        assertEquals("[12期]", terms(car).toString());
        pick(car, R.id.tv_form, "按月付息，到期还本");
        assertEquals("[3期]", terms(car).toString());
        // 房贷的随抵押模式（第一次、第二次抵押）和还款方式而定
        cache(new JSONObject().put("applyId", "1").put("houseMortgageMode", "B3602"));
        LoanMsgActivity house = start(LoanMsgActivity.class, "D0202");
        pick(house, R.id.tv_form, "按月付息，到期还本");
        assertEquals("[6期]", terms(house).toString());
        // The goods product offers three terms without any repayment method being picked.
        assertEquals("[3期, 6期, 12期]", terms(start(CivilianLoanMsgActivity.class, "D0207")).toString());
    }
}
