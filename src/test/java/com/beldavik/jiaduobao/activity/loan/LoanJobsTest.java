/*
 * Robolectric tests that walk each loan product's step page and sub-screens, then check what the
 * backend replacement stored: status, picked codes, amounts and the number of attachments. Each
 * flow logs a user in, loads the code tables, fills the steps one by one, returns to the step page
 * after each and ends with apply. Results are found in Store by user and pawn code, so each test
 * relies on the base class restoring the seed before it runs.
 */
package com.beldavik.jiaduobao.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.loan.car.CarCollateralActivity;
import com.beldavik.jiaduobao.activity.loan.car.CarStepActivity;
import com.beldavik.jiaduobao.activity.loan.car.CarUploadActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.CivilianListActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.CivilianLoanMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.CivilianPersonMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.CivilianStepActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.gold.GoldMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.gold.GoldUploadActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.luxury.LuxuryMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.other.OtherMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.watch.WatchMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.watch.WatchUploadActivity;
import com.beldavik.jiaduobao.activity.loan.house.HouseCollateralActivity;
import com.beldavik.jiaduobao.activity.loan.house.HouseStepActivity;
import com.beldavik.jiaduobao.activity.loan.house.HouseUploadActivity;
import com.beldavik.jiaduobao.activity.loan.mortgage.MortgageUploadActivity;
import com.beldavik.jiaduobao.activity.loan.policy.PolicyUploadActivity;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.loan.CalculationActivity;
import com.beldavik.jiaduobao.util.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import backend.Store;

/** The jobs of the later loan screens, each started as the host starts it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest extends LoanScreens {

    /**
     * Also typed as the applicant's phone on the personal-data screens.
     */
    private static final String PHONE = "13800000072";

    /** The user's application of the product, as the backend holds it. */
    private static JSONObject application(JSONObject user, String pawn) throws Exception {
        // The first application of that pawn wins if a user has several.
        for (JSONObject app : Store.findAll("application", "userId", user.getString("id"))) {
            if (app.getString("pawn").equals(pawn)) {
                return app;
            }
        }
        throw new AssertionError("no application " + pawn);
    }

    /** The list that the screen loads from the backend has arrived. */
    private static boolean loaded(Activity a, String list) {
        try {
            // getDeclaredField looks only at the activity's own class, so the field must be
            // declared there; a wrong name fails at once with an AssertionError instead of waiting
            // out the timeout.
            java.lang.reflect.Field field = a.getClass().getDeclaredField(list);
            field.setAccessible(true);
            // Only null versus non-null counts: an empty list is already loaded.
            return field.get(a) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    /** Personal data (the same screen for car, house and credit loans). */
    private static void person(Activity step, int row) throws Exception {
        PersonMsgActivity person = open(step, row, PersonMsgActivity.class);
        type(person, R.id.et_name, "张三");
        pick(person, R.id.tv_marital, "已婚");
        // Typed with a lowercase x; the car test checks it is stored with an uppercase X.
        type(person, R.id.et_id, "31010119800101123x");
        type(person, R.id.et_phone, PHONE);
        type(person, R.id.et_live_addr, "上海市黄浦区中山东一路1号");
        type(person, R.id.et_work_addr, "上海某某有限公司");
        type(person, R.id.et_salary, "8000");
        type(person, R.id.et_contacts, "李四");
        pick(person, R.id.tv_contacts, "配偶");
        type(person, R.id.et_contacts_phone, "13900000001");
        finish(person);
    }

    private static void bank(Activity step, int row) throws Exception {
        BindBankCardActivity bank = open(step, row, BindBankCardActivity.class);
        type(bank, R.id.et_bank_num, "6222020200112233445");
        pick(bank, R.id.tv_bank_name, "中国工商银行");
        type(bank, R.id.et_bank_brand, "上海分行");
        finish(bank);
    }

    private static void photos(Activity upload, int... slots) throws Exception {
        for (int slot : slots) {
            photo(upload, slot);
        }
        finish(upload);
    }

    /** Taps “提交申请” on the step page; the confirmation leads to the main screen. */
    private static void apply(Activity step) throws Exception {
        // Checked first so that an unfinished step fails here, not as a dialog timeout.
        assertTrue(step.findViewById(R.id.btn_apply).isEnabled());
        tap(step, R.id.btn_apply);
        // The null check covers the time before any dialog has been shown in this test.
        waitFor(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的借款申请资料已成功提交，稍后示例金融会和您联系。",
                ((TextView) dialog.findViewById(R.id.textview_dialog_message)).getText().toString());
        dialog.findViewById(R.id.button_right).performClick();
        // getNextStartedActivity also removes the intent from the queue.
        assertEquals(MainActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarLoanGoesThroughItsStepsAndIsSubmitted() throws Exception {
        JSONObject user = logIn(PHONE);
        codeTables();
        ActivityController<CarStepActivity> hub = stepPage(CarStepActivity.class, null);
        CarStepActivity step = hub.get();
        person(step, R.id.ll_car_person);
        back(hub);
        // After the personal data and going back, only the first step's radio button is checked.
        assertTrue(checked(step, R.id.rb_person) && !checked(step, R.id.rb_msg));
        CarCollateralActivity collateral = open(step, R.id.ll_car_msg, CarCollateralActivity.class);
        pick(collateral, R.id.tv_form, "押车");
        pick(collateral, R.id.tv_region, "上海市", "上海市");
        pick(collateral, R.id.tv_time, "3年");
        pick(collateral, R.id.tv_brand, "宝马");
        pick(collateral, R.id.tv_price, "10-30");
        finish(collateral);
        back(hub);
        // Reopened to check the saved region shows as "province city".
        collateral = open(step, R.id.ll_car_msg, CarCollateralActivity.class);
        assertEquals("上海市 上海市", text(collateral, R.id.tv_region));
        finish(collateral);
        back(hub);
        LoanMsgActivity loan = open(step, R.id.ll_car_loan, LoanMsgActivity.class);
        type(loan, R.id.et_amount, "100000");
        pick(loan, R.id.tv_form, "等额本息");
        pick(loan, R.id.tv_time, "12期");
        pick(loan, R.id.tv_for, "个人消费");
        tap(loan, R.id.tv_calculation);
        CalculationActivity calc = next(loan, CalculationActivity.class);
        type(calc, R.id.edittext_money, "100000");
        // 9933.33 is 8333.33 (100000 / 12) plus 1600 (1.6% of 100000).
        assertEquals("1.6% 9933.33元", text(calc, R.id.textview_interestrate) + " " + text(calc, R.id.textview_money_month));
        finish(loan);
        back(hub);
        // Seven slots give the seven attachments checked below.
        photos(open(step, R.id.ll_car_complete, CarUploadActivity.class), R.id.img_register, R.id.img_driving,
                R.id.img_purchase, R.id.img_policy, R.id.img_work_card, R.id.img_id_top, R.id.img_id_bottom);
        back(hub);
        bank(step, R.id.ll_car_bank);
        back(hub);
        apply(step);
        JSONObject app = application(user, "D0201");
        assertEquals("submitted", app.getString("status"));
        // Picks are stored as codes, not the labels shown; "12期" becomes 12 and the attachment
        // count is 7.
        assertEquals("D0302 3 310000 310100 2 10-30 100000 12 6222020200112233445 7", app.getString("loanType") + " "
                + app.getString("havingYear") + " " + app.getString("loanProvince") + " " + app.getString("loanCity") + " "
                + app.getString("brand") + " " + app.getString("price") + " " + app.getString("loanAmt") + " "
                + app.getString("timeLimit") + " " + app.getString("bankCardNum") + " " + app.getJSONArray("lonAttachList").length());
        // The lowercase x typed on the personal screen is stored uppercase.
        assertEquals("31010119800101123X", app.getString("certId"));
    }

    @Test
    public void aPhotoFromTheGalleryFillsTheLuxuryUploadSlotAndIsUploaded() throws Exception {
        logIn(PHONE);
        // Started on its own, without a step page.
        LuxuryIMGUploadActivity upload = start(LuxuryIMGUploadActivity.class, null);
        gallery(upload, R.id.img_invoice);
        // The slot's hint text hides once the picked photo has been placed.
        waitFor(10000, () -> upload.findViewById(R.id.tv_invoice).getVisibility() == View.GONE);
        // The dialog shown during the upload is closed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject attachment = Store.table("attachment").get(0);
        assertEquals("11001397", attachment.getString("docId"));
        // The uploaded bytes ended up in a file of length 4.
        assertEquals(4, new File(attachment.getString("path")).length());
    }

    @Test
    public void aHouseLoanGoesThroughItsStepsAndIsSubmitted() throws Exception {
        JSONObject user = logIn(PHONE);
        codeTables();
        ActivityController<HouseStepActivity> hub = stepPage(HouseStepActivity.class, null);
        HouseStepActivity step = hub.get();
        person(step, R.id.ll_house_person);
        back(hub);
        HouseCollateralActivity collateral = open(step, R.id.ll_house_msg, HouseCollateralActivity.class);
        pick(collateral, R.id.tv_form, "第一次抵押");
        // The region takes two labels, province then city.
        pick(collateral, R.id.tv_region, "江苏省", "苏州市");
        pick(collateral, R.id.tv_time, "5年");
        pick(collateral, R.id.tv_area, "90-144");
        pick(collateral, R.id.tv_price, "200");
        finish(collateral);
        back(hub);
        LoanMsgActivity loan = open(step, R.id.ll_house_loan, LoanMsgActivity.class);
        type(loan, R.id.et_amount, "1500000");
        pick(loan, R.id.tv_form, "等额本息");
        pick(loan, R.id.tv_time, "24期");
        pick(loan, R.id.tv_for, "经营周转");
        finish(loan);
        back(hub);
        photos(open(step, R.id.ll_house_complete, HouseUploadActivity.class), R.id.img_marry, R.id.img_id_top,
                R.id.img_id_bottom, R.id.img_house_1);
        back(hub);
        bank(step, R.id.ll_house_bank);
        back(hub);
        apply(step);
        JSONObject app = application(user, "D0202");
        // "24期" becomes 24, and the four slots give 4 attachments.
        assertEquals("submitted B3601 90-144 200 1500000 24 4", app.getString("status") + " "
                + app.getString("houseMortgageMode") + " " + app.getString("square") + " " + app.getString("price") + " "
                + app.getString("loanAmt") + " " + app.getString("timeLimit") + " " + app.getJSONArray("lonAttachList").length());
    }

    @Test
    public void creditLoansTakeMortgageOrPolicyDocumentsAndAreSubmitted() throws Exception {
        JSONObject user = logIn(PHONE);
        codeTables();
        // Both products run in one test with the same user, so the lookup by pawn keeps the two
        // applications apart.
        for (String code : new String[] {"D0204", "D0203"}) {
            ActivityController<CreditLoanStepActivity> hub = stepPage(CreditLoanStepActivity.class, code);
            CreditLoanStepActivity step = hub.get();
            // 按揭贷提交后的保单贷也从第一步开始
            assertEquals(step.getString(R.string.person_ms1), text(step, R.id.tv_msg1));
            person(step, R.id.ll_credit_person);
            back(hub);
            CreditLoanMsgActivity loan = open(step, R.id.ll_credit_loan, CreditLoanMsgActivity.class);
            type(loan, R.id.et_amount, "100000");
            pick(loan, R.id.tv_form, "等额本息");
            pick(loan, R.id.tv_time, "12期");
            pick(loan, R.id.tv_region, "浙江省", "杭州市");
            pick(loan, R.id.tv_for, "房屋装修");
            finish(loan);
            back(hub);
            // Reopened after saving so the calculation starts from the saved term.
            loan = open(step, R.id.ll_credit_loan, CreditLoanMsgActivity.class);
            tap(loan, R.id.tv_calculation);
            // The term passed to the calculator differs by product: 1.3 for D0204, 1.2 for D0203.
            assertEquals(code.equals("D0204") ? "1.3" : "1.2", ((DBStandardEntity) shadowOf(loan).getNextStartedActivity()
                    .getParcelableExtra("timeEntity")).getCode());
            // The next screen differs by product, so it is reached by tap and next rather than
            // open.
            tap(step, R.id.ll_credit_complete);
            if (code.equals("D0204")) {
                photos(next(step, MortgageUploadActivity.class), R.id.img_salary, R.id.img_id_top, R.id.img_id_bottom,
                        R.id.img_assets_1, R.id.img_mortgage_1);
            } else {
                photos(next(step, PolicyUploadActivity.class), R.id.img_id_top, R.id.img_id_bottom, R.id.img_policy_1);
            }
            back(hub);
            bank(step, R.id.ll_credit_bank);
            back(hub);
            apply(step);
            JSONObject app = application(user, code);
            // The attachment count equals the slots photographed: 5 or 3.
            assertEquals("submitted 330000 330100 " + (code.equals("D0204") ? 5 : 3), app.getString("status") + " "
                    + app.getString("loanProvince") + " " + app.getString("loanCity") + " "
                    + app.getJSONArray("lonAttachList").length());
        }
    }

    /** The consumer-goods list's tile opens the step page with the product's open application. */
    private static ActivityController<CivilianStepActivity> civilian(int tile) throws Exception {
        CivilianListActivity list = start(CivilianListActivity.class, null);
        // Clears earlier intents so the wait below sees only the one the tile causes.
        shadowOf(list).clearNextStartedActivities();
        tap(list, tile);
        // The step page starts only after the backend answers.
        waitFor(10000, () -> shadowOf(list).peekNextStartedActivity() != null);
        // The step activity is built by hand with the tile's intent, and setup runs it through
        // create, start and resume.
        return ActivityController.of(new CivilianStepActivity(), shadowOf(list).getNextStartedActivity()).setup();
    }

    /** Personal data of a consumer-goods loan, with its account manager. */
    private static void civilianPerson(Activity step) throws Exception {
        CivilianPersonMsgActivity person = open(step, R.id.ll_civilian_person, CivilianPersonMsgActivity.class);
        type(person, R.id.et_name, "王五");
        type(person, R.id.et_id, "330106199001011234");
        type(person, R.id.et_phone, PHONE);
        type(person, R.id.et_addr, "杭州市西湖区文三路1号");
        tap(person, R.id.chkb_has);
        // Ticking the box makes the screen fetch the area list; the wait polls its field through
        // loaded().
        waitFor(10000, () -> loaded(person, "areaOptions"));
        pick(person, R.id.tv_area, "华东大区");
        // The part list loads only after an area is picked.
        waitFor(10000, () -> loaded(person, "partOptions"));
        pick(person, R.id.tv_part, "杭州分部");
        type(person, R.id.et_manager, "赵经理");
        finish(person);
    }

    /** Amount, term and purpose of a consumer-goods loan. */
    private static void civilianLoan(Activity step) throws Exception {
        CivilianLoanMsgActivity loan = open(step, R.id.ll_civilian_complete, CivilianLoanMsgActivity.class);
        type(loan, R.id.et_loan_money, "20000");
        pick(loan, R.id.tv_time, "6期");
        pick(loan, R.id.tv_for, "个人消费");
        finish(loan);
    }

    @Test
    public void aGoldLoanTakesItsDetailsAndAtLeastFourItemPhotosAndAWatchLoanThenItsOwn() throws Exception {
        JSONObject user = logIn(PHONE);
        codeTables();
        ActivityController<CivilianStepActivity> hub = civilian(R.id.ll_gold);
        CivilianStepActivity step = hub.get();
        assertEquals("贵金属", ((android.support.v7.widget.Toolbar) step.findViewById(R.id.toolbar)).getTitle().toString());
        civilianPerson(step);
        back(hub);
        GoldMsgActivity gold = open(step, R.id.ll_civilian_loan, GoldMsgActivity.class);
        pick(gold, R.id.tv_brand, "周大福");
        // Submitting before a kind is chosen is refused with a toast.
        tap(gold, R.id.tv_right_arrow);
        assertEquals("请选择贵金属种类！", toast());
        pick(gold, R.id.tv_kinds, "黄金");
        // Choosing a kind fills in a default purity.
        assertEquals("足金999", text(gold, R.id.tv_purity));
        pick(gold, R.id.tv_purity, "千足金9999");
        type(gold, R.id.et_weight, "12.345");
        // The weight is kept to two decimals, 12.345 showing as 12.34.
        assertEquals("12.34", text(gold, R.id.et_weight));
        finish(gold);
        back(hub);
        civilianLoan(step);
        back(hub);
        GoldUploadActivity upload = open(step, R.id.ll_civilian_img, GoldUploadActivity.class);
        // Six photos, but only three are item photos.
        for (int slot : new int[] {R.id.img_invoice, R.id.img_id_top, R.id.img_id_bottom, R.id.img_assets_1,
                R.id.img_assets_2, R.id.img_assets_3}) {
            photo(upload, slot);
        }
        tap(upload, R.id.tv_right_arrow);
        // Three item photos are fewer than four, so the screen stays.
        assertEquals("实物照片至少上传四张", toast());
        // A fourth item photo, in a different slot, meets the rule; photos also finishes the
        // screen.
        photos(upload, R.id.img_assets_6);
        back(hub);
        apply(step);
        JSONObject app = application(user, "D0206");
        // 7 attachments is the six placed earlier plus one.
        assertEquals("submitted R01 A0702 赵经理 20000 6 7", app.getString("status") + " " + app.getString("instProvince")
                + " " + app.getString("instCode") + " " + app.getString("manager") + " " + app.getString("loanAmt") + " "
                + app.getString("timeLimit") + " " + app.getJSONArray("lonAttachList").length());
        JSONObject pm = Store.find("goods", "applyId", app.getString("id"));
        // The goods row is linked to the application by applyId and keeps the 12.34 weight.
        assertEquals("pm 周大福 M01 M0102 12.34", pm.getString("kind") + " " + pm.getString("brand") + " "
                + pm.getString("metalType") + " " + pm.getString("purity") + " " + pm.getString("weight"));

        // 名表：贵金属的信息不算名表信息，这一步不跳过
        hub = civilian(R.id.ll_watch);
        step = hub.get();
        civilianPerson(step);
        back(hub);
        assertFalse(checked(step, R.id.rb_loan));
        WatchMsgActivity watch = open(step, R.id.ll_civilian_loan, WatchMsgActivity.class);
        pick(watch, R.id.tv_brand, "欧米茄");
        type(watch, R.id.et_model, "海马300");
        pick(watch, R.id.tv_abradability, "轻微磨损");
        pick(watch, R.id.tv_shelf_life, "保修期内");
        pick(watch, R.id.tv_mechanism, "自动机械");
        pick(watch, R.id.tv_parts, "表盒、保卡齐全");
        pick(watch, R.id.tv_watch_band, "钢带");
        pick(watch, R.id.tv_style, "男款");
        finish(watch);
        back(hub);
        civilianLoan(step);
        back(hub);
        // Seven slots, four of them item photos.
        photos(open(step, R.id.ll_civilian_img, WatchUploadActivity.class), R.id.img_receipt, R.id.img_id_top,
                R.id.img_id_bottom, R.id.img_assets_1, R.id.img_assets_2, R.id.img_assets_3, R.id.img_assets_4);
        back(hub);
        apply(step);
        app = application(user, "D0205");
        JSONObject detail = Store.find("goods", "applyId", app.getString("id"));
        assertEquals("submitted watch 海马300", app.getString("status") + " " + detail.getString("kind") + " "
                + detail.getString("model"));
    }

    /** Saves the goods screen; the detail the backend holds for the user's draft, which the screen keeps too. */
    private static JSONObject goods(JSONObject user, String pawn, String kind, Activity screen) throws Exception {
        // Finished first so the save has reached Store before the lookups.
        finish(screen);
        JSONObject detail = Store.find("goods", "applyId", application(user, pawn).getString("id"));
        assertEquals(kind, detail.getString("kind"));
        // The screen keeps the saved detail in SpUtils under the kind key; its id must match the
        // row in Store.
        assertEquals(detail.getString("id"), new JSONObject(SpUtils.getString(app(), kind)).getString("id"));
        return detail;
    }

    /** Caches the user's draft of the product as the step page does. */
    private static void draft(JSONObject user, String pawn) throws Exception {
        // A draft with an empty attachment list; its id goes into "LonApp" as applyId.
        JSONObject draft = Store.insert("application", new JSONObject().put("userId", user.getString("id"))
                .put("pawn", pawn).put("status", "draft").put("lonAttachList", new JSONArray()));
        SpUtils.putString(app(), "LonApp", new JSONObject().put("applyId", draft.getString("id")).toString());
    }

    @Test
    public void watchesLuxuryAndOtherGoodsSaveTheirDetails() throws Exception {
        JSONObject user = logIn(PHONE);
        codeTables();
        // Each goods screen gets its own draft first, so its detail is tied to the right
        // application.
        draft(user, "D0205");
        WatchMsgActivity watch = start(WatchMsgActivity.class, null);
        pick(watch, R.id.tv_brand, "欧米茄");
        type(watch, R.id.et_model, "海马300");
        pick(watch, R.id.tv_abradability, "轻微磨损");
        pick(watch, R.id.tv_shelf_life, "保修期内");
        tap(watch, R.id.tv_right_arrow);
        // Submitting before the movement is picked is refused with a toast.
        assertEquals("请选择机芯！", toast());
        pick(watch, R.id.tv_mechanism, "自动机械");
        pick(watch, R.id.tv_parts, "表盒、保卡齐全");
        pick(watch, R.id.tv_watch_band, "钢带");
        pick(watch, R.id.tv_style, "男款");
        JSONObject detail = goods(user, "D0205", "watch", watch);
        // Every pick is stored as a code; the brand is stored as both label and code.
        assertEquals("欧米茄 WB02 海马300 WW02 WP01 WM01 WA01 WS01 WT01", detail.getString("brand") + " "
                + detail.getString("brandCode") + " " + detail.getString("model") + " " + detail.getString("degreeOfWear")
                + " " + detail.getString("warrantyPeriod") + " " + detail.getString("movement") + " "
                + detail.getString("accessory") + " " + detail.getString("watchband") + " " + detail.getString("style"));
        draft(user, "D0207");
        LuxuryMsgActivity luxury = start(LuxuryMsgActivity.class, null);
        pick(luxury, R.id.tv_brand, "爱马仕");
        pick(luxury, R.id.tv_material, "皮革");
        pick(luxury, R.id.tv_function, "手提包");
        tap(luxury, R.id.tv_right_arrow);
        // The colour is required.
        assertEquals("请输入颜色！", toast());
        type(luxury, R.id.et_color, "橙色");
        detail = goods(user, "D0207", "luxury", luxury);
        assertEquals("LB03 LM01 LF01 橙色", detail.getString("brandCode") + " " + detail.getString("texture") + " "
                + detail.getString("functionL") + " " + detail.getString("color"));
        draft(user, "D0208");
        OtherMsgActivity other = start(OtherMsgActivity.class, null);
        type(other, R.id.et_brand, "佳能");
        tap(other, R.id.tv_right_arrow);
        // The kind is required; the brand alone is not enough.
        assertEquals("请选择种类！", toast());
        pick(other, R.id.tv_kinds, "数码产品");
        type(other, R.id.et_remark, "单反相机");
        detail = goods(user, "D0208", "other", other);
        assertEquals("佳能 OK01 单反相机", detail.getString("brand") + " " + detail.getString("type") + " " + detail.getString("remark"));
    }

    @Test
    public void theProgressQueryShowsTheStageTheBackendHolds() throws Exception {
        JSONObject user = logIn("13800000075");
        // The pawn stored in the "save" prefs picks which product the progress screen asks about.
        app().getSharedPreferences("save", Context.MODE_PRIVATE).edit().putString("pawn", "D0207").commit();
        JSONObject submitted = Store.insert("application", new JSONObject().put("userId", user.getString("id"))
                .put("pawn", "D0207").put("status", "submitted").put("submitTime", "2024-05-06 10:00:00"));
        codeTables();
        LuxuryProgressActivity progress = start(LuxuryProgressActivity.class, null);
        ListView rows = (ListView) progress.findViewById(R.id.lv_progress);
        // Nothing is shown until the query button is tapped.
        assertEquals(0, rows.getCount());
        tap(progress, R.id.btn_apply);
        waitFor(10000, () -> rows.getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        // The name cell joins the product label with the application's id.
        assertEquals("奢侈品  申请号 " + submitted.getString("id"), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The "submitted" status is shown as 审核中.
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The time is shown exactly as stored in submitTime.
        assertEquals("2024-05-06 10:00:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }
}
