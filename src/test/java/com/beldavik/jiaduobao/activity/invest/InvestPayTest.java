/*
 * Robolectric tests of investing, from the product list through detail or amount screens, the
 * real-name check and the pay screen's bank cards, up to the hand-off to the payment web screen.
 * Static helpers seed a certified user and cards in Store, pick popup rows and follow started
 * activities. Each test ends by checking what Store or the user object holds: an unpaid order, a
 * new ID number or an added card.
 */
package com.beldavik.jiaduobao.activity.invest;

import static com.beldavik.jiaduobao.activity.person.PasswordTest.toast;
import static com.beldavik.jiaduobao.activity.person.PasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.InvestEntity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.web.BeldavikWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Investing through the later screens, the bank cards and the certification first. */
@RunWith(RobolectricTestRunner.class)
public class InvestPayTest extends AppTestSupport {

    /**
     * Adds the real-name fields to the returned JSON object and to the "save" prefs next to the
     * values logIn stored.
     */
    static JSONObject certified(String phone) throws Exception {
        JSONObject user = logIn(phone).put("IDName", "张三丰").put("IDNumber", "110101199001011234");
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString("IDName", "张三丰").putString("IDNumber", "110101199001011234").commit();
        return user;
    }

    /**
     * Bank and region codes are fixed; only the card number differs between calls.
     */
    static void card(JSONObject user, String number) throws Exception {
        Store.insert("bankCard", new JSONObject().put("userId", user.getString("id")).put("bankCardNo", number)
                .put("bankCode", "01020000").put("bankName", "中国工商银行").put("provinceCode", "110000")
                .put("cityCode", "110100").put("brabankName", "朝阳支行"));
    }

    /** Picks the row of the list that the screen popped up. */
    static void pick(int position) {
        // Assumes the latest popup's content view is the ListView itself.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // No row view is passed; the position doubles as the id.
        list.performItemClick(null, position, position);
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent, so a second follow from the same screen sees
        // the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Activity list() throws Exception {
        Activity invest = Robolectric.buildActivity(InvestListActivity.class).setup().get();
        final RecyclerView products = (RecyclerView) invest.findViewById(R.id.recyclerview);
        // The products come from the backend; four are expected.
        waitFor(5000, () -> products.getAdapter().getItemCount() == 4);
        assertEquals("家多宝月盈", ((TextView) products.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_product_name)).getText().toString());
        return invest;
    }

    private static View product(Activity list, int id) {
        View row = ((RecyclerView) list.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView;
        // An id of 0 returns the whole first row instead of a child view.
        return id == 0 ? row : row.findViewById(id);
    }

    @Test
    public void aProductIsPaidForFromItsDetailWithASavedCardAndTheOrderWaitsForThePayment() throws Exception {
        JSONObject user = certified("13800000003");
        card(user, "6222020000000001");
        // Another user's submitted application, which the product detail lists among its loans.
        Store.insert("application", new JSONObject().put("userId", "someone").put("status", "submitted")
                .put("customerName", "王五").put("loanAmt", "50000").put("timeLimit", "12").put("loanPurpose", "D0601"));
        Activity list = list();
        product(list, 0).performClick();
        Activity detail = follow(list, InvestItemDetailActivity.class);
        final ListView loans = (ListView) detail.findViewById(R.id.listview);
        // The first row shows the inserted application, the name masked after its first character.
        waitFor(5000, () -> loans.getCount() == 2);
        assertEquals("借款人：王**  借款金额：50000元", ((TextView) loans.getAdapter().getView(0, null, loans)
                .findViewById(android.R.id.text1)).getText().toString());
        type(detail, R.id.et_money, "1050");
        detail.findViewById(R.id.btn_invest).performClick();
        // 1050 is not a multiple of 100, so the toast appears and nothing starts.
        assertEquals("投资金额为100的整数倍", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_money, "1000");
        // The expected profit for 1000 is shown once the amount is typed, before any click.
        assertEquals("可预期收益：6.99", ((TextView) detail.findViewById(R.id.tv_profit)).getText().toString());
        detail.findViewById(R.id.btn_invest).performClick();
        Activity pay = follow(detail, InvestPersonMsgActivity.class);
        final ListView banks = (ListView) pay.findViewById(R.id.list_banks);
        // One card, the one card() inserted.
        waitFor(5000, () -> banks.getCount() == 1);
        banks.performItemClick(null, 0, 0);
        pay.findViewById(R.id.btn_pay).performClick();
        // The agreement is unchecked, so paying is refused with a toast.
        assertEquals("请阅读并同意投资协议!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) pay.findViewById(R.id.chkb_pay)).setChecked(true);
        pay.findViewById(R.id.btn_pay).performClick();
        // The web screen starts after the backend replies; peek leaves the intent for
        // getNextStartedActivity below.
        waitFor(5000, () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(BeldavikWebActivity.class.getName(), web.getComponent().getClassName());
        // Only the start of the URL is checked, not its data parameter.
        assertTrue(web.getStringExtra(AppConstants.WEB_URL).startsWith("https://pay.partner.example/api/general2/app/payment.html?data="));
        JSONObject order = Store.find("order", "userId", user.getString("id"));
        // The order exists but stays unpaid until the payment completes.
        assertEquals("unpaid", order.getString("status"));
        assertEquals("1000", order.getString("amount"));
        assertEquals("6222020000000001", order.getString("bankCardNo"));
    }

    @Test
    public void anUncertifiedUserVerifiesTheRealNameBeforeInvesting() throws Exception {
        // Logged in with no real-name fields.
        JSONObject user = logIn("13800000007");
        Activity list = list();
        // The row's invest button goes to the amount screen, not the detail.
        product(list, R.id.btn_product_invest).performClick();
        Activity amount = follow(list, InvestAmountActivity.class);
        type(amount, R.id.et_amount, "1000");
        amount.findViewById(R.id.btn_invest).performClick();
        // Confirming the dialog leads to authentication.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Activity auth = follow(amount, AuthenticationIDActivity.class);
        type(auth, R.id.et_name, "张三丰");
        type(auth, R.id.et_id, "11010119900101123x");
        auth.findViewById(R.id.btn_authentication).performClick();
        // The first ID number is refused with the failure toast.
        toast("信息填写无效，身份验证失败！");
        type(auth, R.id.et_id, "110101199001011237");
        auth.findViewById(R.id.btn_authentication).performClick();
        // The second number goes to the backend; a dialog shows when it replies.
        waitFor(5000, () -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        // Confirming that dialog closes the authentication screen.
        assertTrue(auth.isFinishing());
        // The user object now carries the verified number.
        assertEquals("110101199001011237", user.getString("IDNumber"));
        // A second click goes straight to the pay screen.
        amount.findViewById(R.id.btn_invest).performClick();
        assertEquals(InvestPersonMsgActivity.class.getName(), shadowOf(amount).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upToThreeCardsAreAddedAndACardOnFileIsRefused() throws Exception {
        JSONObject user = certified("13800000003");
        card(user, "6222020000000001");
        card(user, "6222020000000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestPersonMsgActivity.class)
                .putExtra("Invest", new InvestEntity("1", "稳盈90天", "8", "90"));
        Activity pay = Robolectric.buildActivity(InvestPersonMsgActivity.class, intent).setup().get();
        final ListView banks = (ListView) pay.findViewById(R.id.list_banks);
        waitFor(5000, () -> banks.getCount() == 2);
        // The masked ID keeps its first and last characters of 18, with 16 stars between.
        assertEquals("张**", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1****************4", ((TextView) pay.findViewById(R.id.tv_id)).getText().toString());
        pay.findViewById(R.id.tv_add_bank).performClick();
        // Peeked before follow consumes it, so this request intent is still at hand for
        // receiveResult below.
        Intent addIntent = shadowOf(pay).peekNextStartedActivityForResult().intent;
        Activity add = follow(pay, InvestAddBankActivity.class);
        type(add, R.id.et_bank_number, "6222020000000001");
        add.findViewById(R.id.tv_bank_name).performClick();
        pick(0);
        add.findViewById(R.id.tv_bank_city).performClick();
        // Two picks, each taking row 0 of the latest popup.
        pick(0);
        pick(0);
        type(add, R.id.et_bank_brand, "西单支行");
        add.findViewById(R.id.tv_right_arrow).performClick();
        // A number already on file is refused and the add screen stays open.
        toast("您已经添加过该银行卡");
        assertFalse(add.isFinishing());
        type(add, R.id.et_bank_number, "6222020000000003");
        add.findViewById(R.id.tv_right_arrow).performClick();
        toast("银行卡绑定成功！");
        assertTrue(add.isFinishing());
        // Results are not delivered on their own between these separately built screens, so the
        // add screen's result code and intent are handed to the pay screen here.
        shadowOf(pay).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(3, banks.getCount());
        // With three cards the add link is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_add_bank).getVisibility());
        JSONObject added = Store.find("bankCard", "bankCardNo", "6222020000000003");
        // The bank code comes from the picked row, the branch from the typed text.
        assertEquals("01020000", added.getString("bankCode"));
        assertEquals("西单支行", added.getString("brabankName"));
        assertEquals(3, Store.findAll("bankCard", "userId", user.getString("id")).size());
    }
}
