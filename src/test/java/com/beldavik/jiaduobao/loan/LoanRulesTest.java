/*
 * Checks the loan rules one screen at a time, building each screen straight from the preferences
 * the earlier steps would leave. It covers the amount limits per collateral type, which documents
 * let the documents screen close, and how the hub's progress and flags relate to what the backend
 * accepts. It also covers how house area and price lose their units when stored, and which terms
 * and rates the local rate table offers. prefs writes those preferences and screen builds an
 * activity with no intent. Before each test a user is logged in and the code tables have synced.
 */
package com.beldavik.jiaduobao.loan;

import static com.beldavik.jiaduobao.loan.LoanTest.dialog;
import static com.beldavik.jiaduobao.loan.LoanTest.pick;
import static com.beldavik.jiaduobao.loan.LoanTest.pref;
import static com.beldavik.jiaduobao.loan.LoanTest.send;
import static com.beldavik.jiaduobao.loan.LoanTest.tap;
import static com.beldavik.jiaduobao.loan.LoanTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** The rules the loan jobs rest on: amount limits, required documents, step flags, units, rates. */
@RunWith(RobolectricTestRunner.class)
public class LoanRulesTest extends AppTestSupport {

    JSONObject user;

    @Before
    public void logInAndSync() throws Exception {
        // Waits up to 5000 ms until the standard code tables hold a carprice list, taken as the
        // sign that the sync has finished.
        user = logIn("13800000014");
        waitFor(5000, () -> !StandardCodeManager.getInstance(RuntimeEnvironment.getApplication())
                .getStandardList("carprice").isEmpty());
    }

    /** Stores what the earlier steps (or the Home tile) leave in the prefs. */
    static void prefs(String... keyValues) {
        SharedPreferences.Editor editor =
                RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit();
        // Arguments are key, value pairs written as strings into the "save" file, and an odd count
        // fails on the last key; commit writes synchronously, so a screen built next reads them.
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.commit();
    }

    static <T extends Activity> T screen(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The items a SpinnerEx offers (its list, opened and closed again). */
    static List<String> items(Activity a, int id) {
        // Tapping opens the SpinnerEx's popup; it is dismissed after reading so the next tap
        // starts from a closed list.
        tap(a, id);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.my_spinner_list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        popup.dismiss();
        return items;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dialog that the amount screen answers the amount with; it stays open and sends nothing. */
    private static String refusal(Class<? extends Activity> cls, String pawn, String amount) throws Exception {
        // Every call sets the same loanType and houseMortgageMode, so only the screen, pawn and
        // amount vary.
        prefs("pawn", pawn, "loanType", "D0301", "houseMortgageMode", "B3601");
        Activity loan = screen(cls);
        type(loan, R.id.edittext_amount, amount);
        tap(loan, R.id.button_next);
        // A refused amount leaves the screen open, and the dialog's message is what is returned.
        assertFalse(loan.isFinishing());
        return dialog();
    }

    @Test
    public void eachLoanTypeRefusesAmountsOutsideItsLimits() throws Exception {
        // Each case probes one unit past a limit: for D0201 the minimum is 20000 (19999 is
        // refused) and the maximum 500000 (500001 is refused); an empty amount has its own
        // message.
        assertEquals("请输入贷款金额", refusal(LoanMoneyActivity.class, "D0201", ""));
        assertEquals("最低贷款金额2万", refusal(LoanMoneyActivity.class, "D0201", "19999"));
        assertEquals("最高贷款金额50万", refusal(LoanMoneyActivity.class, "D0201", "500001"));
        assertEquals("最低贷款金额2万", refusal(LoanMoneyActivity.class, "D0202", "19999"));
        assertEquals("最高贷款金额200万", refusal(LoanMoneyActivity.class, "D0202", "2000001"));
        assertEquals("最低贷款金额2万", refusal(Loan4MoneyActivity.class, "D0203", "19999"));
        assertEquals("最高贷款金额20万", refusal(Loan4MoneyActivity.class, "D0203", "200001"));
        assertEquals("最低贷款金额1万", refusal(Loan4MoneyActivity.class, "D0204", "9999"));
        assertEquals("最高贷款金额30万", refusal(Loan4MoneyActivity.class, "D0204", "300001"));
        // No refusal reached the backend: the application table is still empty.
        assertTrue(Store.table("application").isEmpty());
    }

    /** Restores the document list as a stored application leaves it, then taps "next". */
    private static Activity documents(Class<? extends Activity> cls, String pawn, String... docIds) throws Exception {
        // Every entry points at the same URL; only docId differs, and a docId may repeat.
        JSONArray list = new JSONArray();
        for (String docId : docIds) {
            list.put(new JSONObject().put("docId", docId).put("url", "http://api.example:9046/ossFile/image.do?id=1"));
        }
        // finishAttach 0 marks the documents step as not done, so a screen that lets the user on
        // must set it to 1 itself.
        prefs("pawn", pawn, "lonAttachList", list.toString(), "finishAttach", "0");
        Activity docs = screen(cls);
        tap(docs, R.id.button_next);
        return docs;
    }

    @Test
    public void theDocumentScreensGoOnOnlyWithTheRequiredDocuments() throws Exception {
        // Each call lacks a required document and the dialog names what is missing: an empty list
        // asks for the ID card, and the five car documents given next still ask for a work
        // certificate.
        documents(MortgageCarActivity.class, "D0201");
        assertEquals("请上传身份证", dialog());
        documents(MortgageCarActivity.class, "D0201", "11001004", "11001159", "11001162", "11001171", "11001165");
        assertEquals("工作证明至少上传一个", dialog());
        documents(MortgageHousingActivity.class, "D0202", "11001004", "11001118");
        assertEquals("婚姻状况至少上传一个", dialog());
        documents(MortgageLoanActivity.class, "D0204", "11001004", "11001118", "110012");
        assertEquals("收入证明至少上传一个", dialog());
        documents(MortgagePolicyActivity.class, "D0203", "11001004");
        assertEquals("请上传保单缴费记录信息", dialog());

        // Both entries with the same docId are kept: the saved list has three entries and
        // finishAttach becomes 1.
        Activity docs = documents(MortgagePolicyActivity.class, "D0203", "11001004", "110013", "110013");
        waitFor(5000, docs::isFinishing);
        assertEquals("1", pref("finishAttach"));
        assertEquals(3, new JSONArray(pref("lonAttachList")).length());
    }

    @Test
    public void theStepsOpenInOrderAndOnlyACompleteApplicationIsSubmitted() throws Exception {
        prefs("pawn", "D0201");
        Activity hub = screen(LoanStepActivity.class);
        // Nothing is saved yet: progress is 0%, and the second step's image only shows a dialog
        // asking for the collateral first, starting no screen.
        assertEquals("0%", text(hub, R.id.textview_step));
        tap(hub, R.id.imageView2);
        assertEquals("请您先录入抵押物信息", dialog());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // the collateral step saved: the backend starts the draft and its flag comes back
        prefs("loanType", "D0301");
        Activity pawn = screen(MortgageActivity.class);
        // Sending the collateral step gets an applyId from the backend and sets finishPawn; with
        // one of five steps done, the hub shows 20% and apply stays disabled.
        send(pawn, R.id.button_next);
        String applyId = pref("applyId");
        assertEquals("1", pref("finishPawn"));
        hub = screen(LoanStepActivity.class);
        assertEquals("20%", text(hub, R.id.textview_step));
        assertFalse(hub.findViewById(R.id.button_apply).isEnabled());

        // flags left from elsewhere don't make the backend take an incomplete application
        prefs("finishLoan", "1", "finishAttach", "1", "finishBankcard", "1", "finishPerson", "1");
        hub = screen(LoanStepActivity.class);
        assertTrue(hub.findViewById(R.id.button_apply).isEnabled());
        tap(hub, R.id.button_apply);
        assertEquals("资料不完整，请完成所有步骤", dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertEquals("draft", Store.get("application", applyId).getString("status"));

        // once submitted, the application stays as it was: the next save starts a new draft
        for (String flag : new String[] {"finishLoan", "finishAttach", "finishBankcard", "finishPerson"}) {
            Store.get("application", applyId).put(flag, "1");
        }
        tap(hub, R.id.button_apply);
        assertTrue(dialog().startsWith("您的借款申请资料已成功提交"));
        assertEquals("submitted", Store.get("application", applyId).getString("status"));
        // Saving the collateral again after submission creates a second draft with a new applyId
        // and leaves the submitted one unchanged.
        send(screen(MortgageActivity.class), R.id.button_next);
        assertNotEquals(applyId, pref("applyId"));
        assertEquals("draft", Store.get("application", pref("applyId")).getString("status"));
        assertEquals("submitted", Store.get("application", applyId).getString("status"));
    }

    @Test
    public void houseAreaAndPriceGoWithoutTheirUnitsExceptTheOpenEndedPrice() throws Exception {
        prefs("pawn", "D0202");
        Activity pawn = screen(MortgageActivity.class);
        // 50-90平米 is stored as 50-90 and a closed price such as 200万元 as 200, but the open-ended
        // 500万元以上 is stored as shown; this house application is stored with loanType D0303.
        pick(pawn, R.id.spinnerex_area_or_brand, "50-90平米");
        pick(pawn, R.id.spinnerex_mortgage_price, "500万元以上");
        send(pawn, R.id.button_next);
        JSONObject app = Store.get("application", pref("applyId"));
        assertEquals("50-90", app.getString("square"));
        assertEquals("500万元以上", app.getString("price"));
        assertEquals("D0303", app.getString("loanType"));

        pawn = screen(MortgageActivity.class);
        // Reopening the screen shows the stored values with their units again.
        assertEquals("50-90平米", text(pawn, R.id.spinnerex_area_or_brand));
        assertEquals("500万元以上", text(pawn, R.id.spinnerex_mortgage_price));
        pick(pawn, R.id.spinnerex_mortgage_price, "200万元");
        send(pawn, R.id.button_next);
        assertEquals("200", Store.get("application", pref("applyId")).getString("price"));
    }

    @Test
    public void termsAndRatesComeFromTheLocalRateTableForTheCollateralAndRepaymentMethod() throws Exception {
        prefs("pawn", "D0201", "loanType", "D0301");
        Activity loan = screen(LoanMoneyActivity.class);
        // For D0201 with D0301, the default method offers 6 and 12 terms at 1.5%; choosing
        // 按月付息，到期还本 narrows them to 3 terms at 1.8%.
        assertEquals(Arrays.asList("6期", "12期"), items(loan, R.id.spinnerex_loan_time));
        assertEquals("1.5%", text(loan, R.id.textview_interest_rate));
        pick(loan, R.id.spinnerex_paying_off_type, "按月付息，到期还本");
        assertEquals(Arrays.asList("3期"), items(loan, R.id.spinnerex_loan_time));
        assertEquals("1.8%", text(loan, R.id.textview_interest_rate));

        // the calculator: interest only each month for a method paid "按月"
        Activity calc = screen(CalculationActivity.class);
        pick(calc, R.id.spinnerex_methods, "按月付息，到期还本");
        type(calc, R.id.edittext_money, "100000");
        // The monthly payment is interest only, 100000 × 1.8% = 1800.00; the total adds three of
        // them to the principal, 100000 + 3 × 1800 = 105400.00.
        assertEquals("1800.00元", text(calc, R.id.textview_money_month));
        assertEquals("105400.00元", text(calc, R.id.textview_money_all));

        // House terms depend on houseMortgageMode: B3601 offers 12 and 24 terms, with 0.85% at 24,
        // while B3602 offers only 12. The later prefs call changes that key alone, so pawn stays
        // D0202.
        prefs("pawn", "D0202", "houseMortgageMode", "B3601");
        loan = screen(LoanMoneyActivity.class);
        assertEquals(Arrays.asList("12期", "24期"), items(loan, R.id.spinnerex_loan_time));
        pick(loan, R.id.spinnerex_loan_time, "24期");
        assertEquals("0.85%", text(loan, R.id.textview_interest_rate));
        prefs("houseMortgageMode", "B3602");
        assertEquals(Arrays.asList("12期"), items(screen(LoanMoneyActivity.class), R.id.spinnerex_loan_time));
    }
}
