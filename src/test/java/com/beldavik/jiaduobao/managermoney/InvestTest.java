/*
 * Robolectric tests that drive the investing screens end to end: buying a product, real-name
 * certification, my investments, debt matching, withdrawal, and the house and car target lists.
 * Each test seeds data through logIn, investor and order, then builds an activity and steps
 * through screens. Every screen change is followed with follow(), which takes the intent the
 * current screen started and builds the next activity from it. Work posted to the main looper only
 * runs when idle() is called, and tap and type call it. Server-side effects are checked by reading
 * Store directly.
 */
package com.beldavik.jiaduobao.managermoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.View;
import android.app.Dialog;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.main.MyInvestPersonAcitivy;
import com.beldavik.jiaduobao.main.MyWithdrawRecordActivity;
import com.beldavik.jiaduobao.main.bean.HoldOrderBean;
import com.beldavik.jiaduobao.managermoney.adapter.InvestHouseAdapter;
import com.beldavik.jiaduobao.setup.AuthenticationActivity;
import com.beldavik.jiaduobao.setup.InvestRightsActivity;
import com.beldavik.jiaduobao.setup.MyInvestActivity;
import com.beldavik.jiaduobao.setup.MyInvestInAct;
import com.beldavik.jiaduobao.managermoney.adapter.InvestProductAdapter;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.web.BeldaVikWebRelActivity;
import com.beldavik.jiaduobao.web.BeldavikWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import backend.Store;

/** Investing: buying a product, certification, my investments, debt matching, withdrawal, listings. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest extends AppTestSupport {

    static void idle() {
        // Runs every main-looper task that is due now. Delayed tasks stay queued, so countdowns
        // and timed loads need waitFor or idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(final Activity from) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued while polling for up to 8 s.
        // getNextStartedActivity then removes it, so a second next() on the same activity waits
        // for a newer start.
        waitFor(8000, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Follows the screen that the activity started, which must be of the class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = next(from);
        // Fails if the screen opened a different activity than expected, before anything is built
        // from the intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its onCreate loading has
        // begun when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void tap(Activity activity, int id) {
        // The idle after the click lets handlers and posted UI updates finish before the test
        // reads the screen.
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The adapter of a list, without the headers and footers. */
    static ListAdapter rows(Activity activity, int id) {
        ListAdapter adapter = ((ListView) activity.findViewById(id)).getAdapter();
        // Lists that have header or footer views wrap their adapter, so getCount would include
        // those rows. Unwrapping gives the rows of data alone.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Waits until the start's code-table sync has filled the local tables. */
    static void synced() throws InterruptedException {
        // Screens that show code-table text read it locally, so tests that check such text call
        // this first. A size above zero on "investtime" is the signal that the sync is done.
        waitFor(10000, () -> StandardCodeManager.getInstance(RuntimeEnvironment.getApplication()).getStandardList("investtime").size() > 0);
    }

    /** A logged-in, certified investor with the withdrawal password 123456. */
    static JSONObject investor() throws Exception {
        // Uses the user record that logIn returns. extractPassword holds the MD5 of "123456", so
        // typing 123456 on the withdrawal screen matches it and 654321 does not.
        JSONObject user = logIn("13800000005").put("IDName", "赵敏").put("IDNumber", "110105198811208817")
                .put("extractPassword", MD5Tools.md5("123456"));
        // The identity is also written to the "save" preferences, so screens that read
        // certification from there see the user as certified.
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString("IDName", "赵敏").putString("IDNumber", "110105198811208817").commit();
        return user;
    }

    /** An order of product 101 (10000 元, 30 days at 8.5%) made ageMs ago; "0" is paid, which only a test may do. */
    static JSONObject order(JSONObject user, String status, long ageMs) throws Exception {
        // createMillis is set ageMs in the past, and unpaid-order countdowns are measured from it.
        // earnings 69.86 is 10000 × 8.5% × 30 / 365 = 69.863, rounded.
        JSONObject o = Store.insert("order", new JSONObject().put("userId", user.getString("id")).put("status", status)
                .put("productId", "101").put("productName", "家多宝月盈").put("rate", "8.5").put("investLimit", "30")
                .put("amount", "10000").put("earnings", "69.86").put("createTime", "2025-01-01 10:00:00")
                .put("createMillis", String.valueOf(System.currentTimeMillis() - ageMs)).put("startTime", "2025-01-01")
                .put("endTime", "2025-01-31").put("bankCode", "01020000").put("bankCardNo", "6222020200112233446")
                .put("virtualOrderNo", ""));
        // investId and orderNo come from the id Store assigned. For example, id "7" gives orderNo
        // "JDB202501017".
        return o.put("investId", o.getString("id")).put("orderNo", "JDB20250101" + o.getString("id"));
    }

    /** Supermarket tab → 投资理财: the invest hub with the user's orders. */
    static MyInvestPersonAcitivy hub() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab must be selected first so the 投资理财 entry is the view that gets clicked.
        tap(main, R.id.rb_supermarket);
        tap(main, R.id.relative_manager_money);
        return follow(main, MyInvestPersonAcitivy.class);
    }

    /** Fills the payment form with a valid card and pays: the payment page must open. */
    static Intent pay(InvestPayActivity pay) throws InterruptedException {
        type(pay, R.id.edittext_bank_card, "6222020200112233446");
        // The bank spinner shows a PopupWindow rather than a dialog. The latest popup is fetched
        // from the application shadow and its second entry (index 1) is chosen.
        pay.findViewById(R.id.spinnerEx_bankcode).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) popup.getContentView().findViewById(R.id.my_spinner_list)).performItemClick(1);
        type(pay, R.id.edittext_branch_name, "工商银行上海浦东支行");
        tap(pay, R.id.button_pay);
        Intent web = next(pay);
        // A successful payment opens the web page activity. A validation toast instead would leave
        // next() to time out.
        assertEquals(BeldaVikWebRelActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }

    @Test
    public void anInvestorBuysAProductAndTheOrderStaysUnpaid() throws Exception {
        JSONObject user = investor();
        synced();
        MyInvestPersonAcitivy hub = hub();
        tap(hub, R.id.btn_buy);
        SelectInvestProductActivity select = follow(hub, SelectInvestProductActivity.class);
        // Products load asynchronously, so the test waits for all three before sorting.
        waitFor(5000, () -> rows(select, R.id.listview_product).getCount() == 3);
        tap(select, R.id.radiobutton_rate);
        // This list is read once and checked again after each re-sort. That only works because
        // sorting reorders the same list the adapter returns.
        List<InvestProduct> products = ((InvestProductAdapter) rows(select, R.id.listview_product)).getData();
        assertEquals("102 103 101", products.get(0).getId() + " " + products.get(1).getId() + " " + products.get(2).getId());
        tap(select, R.id.radiobutton_time);
        assertEquals("101 102 103", products.get(0).getId() + " " + products.get(1).getId() + " " + products.get(2).getId());
        tap(select, R.id.radiobutton_rate);
        // Tapping normal after rate must bring back the load order 101 102 103, so normal is not
        // just the last sort kept.
        tap(select, R.id.radiobutton_normal);
        assertEquals("101 102 103", products.get(0).getId() + " " + products.get(1).getId() + " " + products.get(2).getId());
        // Row 1 in load order is product 102. Its buy button is what the later order check expects
        // as productId.
        rows(select, R.id.listview_product).getView(1, null, null).findViewById(R.id.btn_submit).performClick();

        InvestAmountOfMoneyActivity amount = follow(select, InvestAmountOfMoneyActivity.class);
        assertEquals("10%", text(amount, R.id.textview_interestrate));
        type(amount, R.id.edittext_amount_money, "900");
        // With 900 the profit shows "---" and invest stays disabled.
        assertEquals("---", text(amount, R.id.textview_profit));
        assertTrue(!amount.findViewById(R.id.button_invest).isEnabled());
        type(amount, R.id.edittext_amount_money, "2050");
        tap(amount, R.id.button_invest);
        // 2050 passes the enabled check but is rejected on tap with the multiple-of-100 toast.
        assertEquals("投资金额为100的整数倍", ShadowToast.getTextOfLatestToast());
        type(amount, R.id.edittext_amount_money, "2000");
        // 2000 is a multiple of 100, so a profit is now computed and shown.
        assertEquals("49.32", text(amount, R.id.textview_profit));
        tap(amount, R.id.button_invest);

        Intent web = pay(follow(amount, InvestPayActivity.class));
        assertTrue(web.getStringExtra("com.beldavik.jiaduobao.web").contains("?data="));
        JSONObject order = Store.find("order", "userId", user.getString("id"));
        // Paying only opens the web page, so the order is stored as unpaid with the amount and
        // earnings shown on the amount screen.
        assertEquals("unpaid 102 2000 49.32", order.getString("status") + " " + order.getString("productId") + " "
                + order.getString("amount") + " " + order.getString("earnings"));
        // Exactly one order exists in the whole table, so the flow did not insert extra rows.
        assertEquals(1, Store.table("order").size());
    }

    @Test
    public void thePaymentFormsServiceAgreementAndRiskWarningOpenPagesTheAppShips() throws Exception {
        investor();
        // Starts on the payment form directly, with the product passed under the "invest" extra
        // the form reads.
        Intent product = new Intent().putExtra("invest", new InvestProduct("101", "8.5", "30", false, "家多宝月盈"));
        InvestPayActivity pay = Robolectric.buildActivity(InvestPayActivity.class, product).setup().get();
        for (int agreement : new int[] {R.id.btn_Service_Protocol, R.id.btn_risk_warmming}) {
            tap(pay, agreement);
            String url = follow(pay, BeldavikWebActivity.class).getIntent().getStringExtra("com.beldavik.jiaduobao.web");
            pay.getAssets().open(url.replace("file:///android_asset/", "")).close();
        }
    }

    static String message(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(R.id.textview_dialog_message);
        // Dialogs without this message view give "" instead of throwing, so dialog() can poll
        // whatever dialog is latest.
        return message == null ? "" : message.getText().toString();
    }

    /** Waits for a shown dialog with the message; returns it. */
    static Dialog dialog(final String message) throws InterruptedException {
        // Matches on the exact message, so an earlier dialog still showing or a different prompt
        // does not end the wait.
        waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(message(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anUncertifiedInvestorIsSentToTheRealNameCheckWhichCertifiesAValidIdOnly() throws Exception {
        // A plain logIn without investor() leaves the user uncertified, which makes invest show
        // the certification prompt.
        JSONObject user = logIn("13800000006");
        Intent product = new Intent().putExtra("invest", new InvestProduct("101", "8.5", "30", false, "家多宝月盈"));
        InvestAmountOfMoneyActivity amount = Robolectric.buildActivity(InvestAmountOfMoneyActivity.class, product).setup().get();
        type(amount, R.id.edittext_amount_money, "1000");
        tap(amount, R.id.button_invest);
        // button_right confirms here and leads to the authentication screen.
        dialog("您尚未身份认证未能投资，是否立即认证").findViewById(R.id.button_right).performClick();

        AuthenticationActivity auth = follow(amount, AuthenticationActivity.class);
        type(auth, R.id.edittext_name, "赵敏");
        // This number differs from the accepted one only in its last character. The button still
        // enables, so the rejection comes from the check on tap.
        type(auth, R.id.edittext_identifycard, "110105198811208818");
        assertTrue(auth.findViewById(R.id.button_verification).isEnabled());
        tap(auth, R.id.button_verification);
        dialog("信息填写无效，身份验证失败！").findViewById(R.id.button_right).performClick();
        // A failed check clears the ID field and leaves IDNumber empty on the user record.
        assertEquals("", text(auth, R.id.edittext_identifycard));
        assertEquals("", user.optString("IDNumber"));

        type(auth, R.id.edittext_name, "赵敏");
        type(auth, R.id.edittext_identifycard, "110105198811208817");
        tap(auth, R.id.button_verification);
        // Certification is done once the ID lands in preferences. That happens asynchronously, so
        // the test polls it.
        waitFor(5000, () -> "110105198811208817".equals(auth.getStringSharedPerferences("IDNumber")));
        assertEquals("赵敏 110105198811208817 1", user.getString("IDName") + " " + user.getString("IDNumber") + " "
                + user.getString("certification"));
        // After certifying, the next dialog asks for a withdrawal password to be set.
        assertEquals("设置提现密码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    /** 我的投资, once its data has come (3 s after it shows; its progress goes 200 ms before). */
    static MyInvestActivity mine() throws InterruptedException {
        MyInvestActivity mine = Robolectric.buildActivity(MyInvestActivity.class).setup().get();
        // The progress dialog hides about 200 ms before the data is applied. Idling 300 ms more
        // lets that delayed update run.
        waitFor(8000, () -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return mine;
    }

    /** The list's rows as shown. */
    static View row(Activity activity, int list, int position) throws InterruptedException {
        ListView lv = (ListView) activity.findViewById(list);
        // getChildAt only sees rows the ListView has laid out, so this waits for that many
        // children first.
        waitFor(2000, () -> lv.getChildCount() > position);
        return lv.getChildAt(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void myInvestmentsListHeldExitedAndUnpaidOrdersAndAnUnpaidOneIsPaidAgainOrDeleted() throws Exception {
        JSONObject user = investor();
        order(user, "0", 0);
        // Status "3" is an exited order. outPutMonery is what the exited list shows as 69.86元.
        order(user, "3", 0).put("outPutMonery", "69.86");
        // Created 60 s ago, so about 14 of its 15 minutes remain. The amount put after insert is
        // what the amount screen later shows as 1000.00.
        JSONObject fresh = order(user, "unpaid", 60 * 1000).put("amount", "1000");
        // Twenty minutes old, which is past the 15-minute window, so it shows as expired.
        JSONObject expired = order(user, "unpaid", 20 * 60 * 1000);
        synced();
        MyInvestActivity mine = mine();
        // Four orders exist, yet the total is 10000.00, the amount of a single 10000 order.
        assertEquals("10000.00 69.86 69.86", text(mine, R.id.textview_all_money) + " " + text(mine, R.id.textview_expect)
                + " " + text(mine, R.id.textview_profit));
        tap(mine, R.id.button_hold);
        assertEquals("持有中订单", text(follow(mine, MyInvestInAct.class), R.id.textview_top_title));
        tap(mine, R.id.button_exit);
        MyInvestInAct exited = follow(mine, MyInvestInAct.class);
        assertEquals("已退出订单 69.86元", text(exited, R.id.textview_top_title) + " " + text(row(exited, R.id.myinvest_lv, 0), R.id.earning_txt));

        tap(mine, R.id.button_nopay);
        MyInvestInAct unpaid = follow(mine, MyInvestInAct.class);
        View payable = row(unpaid, R.id.myinvest_lv, 0), gone = row(unpaid, R.id.myinvest_lv, 1);
        // The timer shows 14:00 or, a moment later, 13:xx, for the order made 60 s ago.
        assertTrue(text(payable, R.id.id_timer).matches("1[34]:\\d\\d"));
        assertEquals("未支付", text(payable, R.id.title_name));
        assertEquals("过期产品 " + View.VISIBLE + " " + View.GONE, text(gone, R.id.title_name) + " "
                + gone.findViewById(R.id.delete_btn).getVisibility() + " " + gone.findViewById(R.id.pay_btn).getVisibility());
        gone.findViewById(R.id.delete_btn).performClick();
        // In the delete dialog button_left confirms. Deletion removes the record from Store.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        waitFor(5000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, Store.get("order", expired.getString("id")));

        payable.findViewById(R.id.pay_btn).performClick();
        InvestAmountOfMoneyActivity amount = follow(unpaid, InvestAmountOfMoneyActivity.class);
        // Paying again pre-fills the order's own amount and enables invest without retyping.
        assertEquals("1000.00", text(amount, R.id.edittext_amount_money));
        assertTrue(amount.findViewById(R.id.button_invest).isEnabled());
        tap(amount, R.id.button_invest);
        pay(follow(amount, InvestPayActivity.class));
        // Four orders minus the deleted one leaves three. Paying again adds no new order.
        assertEquals(3, Store.findAll("order", "userId", user.getString("id")).size());
        // The same order stays unpaid and now carries the branch name typed on the form.
        assertEquals("unpaid 工商银行上海浦东支行", fresh.getString("status") + " " + fresh.getString("brabankName"));
    }

    @Test
    public void aHeldOrdersDebtMatchingListsItsBorrowersWithMaskedIds() throws Exception {
        order(investor(), "0", 0);
        MyInvestActivity mine = mine();
        tap(mine, R.id.button_hold);
        MyInvestInAct held = follow(mine, MyInvestInAct.class);
        shadowOf((ListView) held.findViewById(R.id.myinvest_lv)).performItemClick(0);
        InvestRightsActivity rights = follow(held, InvestRightsActivity.class);
        View first = row(rights, R.id.lv_invest_rights, 0), second = row(rights, R.id.lv_invest_rights, 1);
        // IDs keep the first six and last four digits with eight stars between. Amounts are shown
        // to two decimals.
        assertEquals("张伟 310101********4211 4000.00 6期", text(first, R.id.tv_name) + " " + text(first, R.id.tv_id) + " "
                + text(first, R.id.tv_amount) + " " + text(first, R.id.tv_time_limit));
        assertEquals("李娜 320102********6629 6000.00", text(second, R.id.tv_name) + " " + text(second, R.id.tv_id) + " "
                + text(second, R.id.tv_amount));
    }

    @Test
    public void aHeldOrderIsWithdrawnWithTheWithdrawalPasswordAndShowsInTheWithdrawalRecords() throws Exception {
        // startTime ten days ago gives accrued interest of 10000 × 8.5% × 10 / 365 = 23.29, hence
        // 10023.29 below.
        JSONObject held = order(investor(), "0", 0).put("startTime", new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() - 10 * 86400000L)));
        MyInvestPersonAcitivy hub = hub();
        // The withdrawal-records link stays hidden while the user has no withdrawals.
        assertEquals(View.GONE, hub.findViewById(R.id.tv_record_with).getVisibility());
        tap(hub, R.id.btn_withdrawals);
        InvestWithdrawalsActivity withdraw = follow(hub, InvestWithdrawalsActivity.class);
        // Picking the held order fills in the withdrawable amount and the bank line.
        shadowOf((ListView) withdraw.findViewById(R.id.lv_products)).performItemClick(0);
        assertEquals("可取现金额 10023.29 元", text(withdraw, R.id.tv_withdrawals_amount));
        // The card tail is the last four digits of the order's bankCardNo.
        assertEquals("工商银行卡（尾号3446）", text(withdraw, R.id.tv_bank_message));
        type(withdraw, R.id.edt_with_pw, "654321");
        tap(withdraw, R.id.button_withdrawals);
        // The wrong password leaves the screen open, so the correct one can be retried on the same
        // activity.
        waitFor(5000, () -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(withdraw, R.id.edt_with_pw, "123456");
        tap(withdraw, R.id.button_withdrawals);
        waitFor(5000, () -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(withdraw.isFinishing());
        // A successful withdrawal moves the order to status "3", the status the exited list uses.
        assertEquals("3", held.getString("status"));

        // A fresh hub is built so it reloads and now shows the records link.
        hub = hub();
        tap(hub, R.id.tv_record_with);
        View record = row(follow(hub, MyWithdrawRecordActivity.class), R.id.lv_withdraw_record, 0);
        // The card number keeps its first four and last four digits.
        assertEquals("10023.29元 6222**********3446", text(record, R.id.tv_payment_money) + " " + text(record, R.id.tv_payment_bankcard));
    }

    @Test
    public void houseAndCarTargetsAreFilteredPagedTwentyAtATimeAndOpened() throws Exception {
        logIn("13800000007");
        synced();
        HouseInvestActivity house = Robolectric.buildActivity(HouseInvestActivity.class).setup().get();
        // The first page holds 20 targets. The footer click loads the next page, which adds the
        // remaining 5.
        waitFor(5000, () -> rows(house, R.id.xListView1).getCount() == 20);
        tap(house, R.id.xlistview_footer_content);
        waitFor(5000, () -> rows(house, R.id.xListView1).getCount() == 25);
        tap(house, R.id.layout_address);
        Dialog address = ShadowDialog.getLatestDialog();
        // Province index 2 narrows the list to its 5 targets. The area column shows that province.
        shadowOf((ListView) address.findViewById(R.id.wheelview_province)).performItemClick(2);
        address.findViewById(R.id.btnOK).performClick();
        waitFor(5000, () -> rows(house, R.id.xListView1).getCount() == 5);
        assertEquals("上海市浦东新区第1号", ((InvestHouseAdapter) rows(house, R.id.xListView1)).getData().get(0).getAddress());
        assertEquals("上海市", text(rows(house, R.id.xListView1).getView(0, null, null), R.id.textview_area));
        tap(house, R.id.layout_time);
        // Time index 1 together with the province filter leaves a single target. Both filter
        // labels are then checked.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelview_select)).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(5000, () -> rows(house, R.id.xListView1).getCount() == 1);
        assertEquals("上海市 3期", text(house, R.id.layout_address, R.id.textview_content) + " " + text(house, R.id.layout_time, R.id.textview_content));
        shadowOf((ListView) house.findViewById(R.id.xListView1)).performItemClick(1);
        HouseInvestDetailActivity detail = follow(house, HouseInvestDetailActivity.class);
        tap(detail, R.id.button_next);
        // button_next on the detail page leads to product selection.
        assertEquals(SelectInvestProductActivity.class.getName(), next(detail).getComponent().getClassName());

        CarInvestActivity car = Robolectric.buildActivity(CarInvestActivity.class).setup().get();
        waitFor(5000, () -> rows(car, R.id.xListView1).getCount() == 5);
        assertEquals("奥迪", text(rows(car, R.id.xListView1).getView(0, null, null), R.id.textview_brand));
        tap(car, R.id.layout_price);
        // Price index 2 leaves 2 cars. The label shows the chosen range.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelview_select)).performItemClick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(5000, () -> rows(car, R.id.xListView1).getCount() == 2);
        assertEquals("10-30万元", text(car, R.id.layout_price, R.id.textview_content));
        shadowOf((ListView) car.findViewById(R.id.xListView1)).performItemClick(1);
        assertEquals(CarInvestDetailActivity.class.getName(), next(car).getComponent().getClassName());
    }

    static String text(Activity activity, int include, int id) {
        // layout_address, layout_time and layout_price each include a view with id
        // textview_content. Searching inside the include picks the right one.
        return text(activity.findViewById(include), id);
    }

    @Test
    public void anUnpaidOrderTurnsIntoAnExpiredOneWhenItsFifteenMinutesRunOut() throws Exception {
        // Ten seconds remain of the 15 minutes, so the timer reads 00:0x and the pay button still
        // shows.
        order(investor(), "unpaid", 15 * 60 * 1000 - 10000);
        MyInvestActivity mine = mine();
        tap(mine, R.id.button_nopay);
        View row = row(follow(mine, MyInvestInAct.class), R.id.myinvest_lv, 0);
        assertTrue(text(row, R.id.id_timer).matches("00:0\\d"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pay_btn).getVisibility());
        // After the countdown ends, the row switches to the expired state: delete shows while pay
        // and the countdown hide.
        waitFor(15000, () -> row.findViewById(R.id.delete_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.pay_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.countdown_linear).getVisibility());
    }

    @Test
    public void theHubCountsVirtualOrdersAsPrivilegeAndOffersOnlyHeldRealOrdersForWithdrawal() throws Exception {
        JSONObject user = investor();
        JSONObject real = order(user, "0", 0).put("startTime", new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() - 10 * 86400000L)));
        // Linking the real order to a second held order through virtualOrderNo makes that 5000
        // order count as privilege rather than investment.
        real.put("virtualOrderNo", order(user, "0", 0).put("amount", "5000").getString("orderNo"));
        order(user, "1", 0).put("amount", "2000");
        MyInvestPersonAcitivy hub = hub();
        // Investment is 10000 + 2000 from the two non-virtual orders, and privilege is the 5000
        // virtual one.
        assertEquals("12000.00 5000.00 72.19", text(hub, R.id.tv_invest_amount) + " " + text(hub, R.id.tv_invest_privilege)
                + " " + text(hub, R.id.tv_invest_earnings));
        assertEquals(View.GONE, hub.findViewById(R.id.tv_record_with).getVisibility());
        tap(hub, R.id.btn_withdrawals);
        InvestWithdrawalsActivity withdraw = follow(hub, InvestWithdrawalsActivity.class);
        // Only the real held order is offered. The virtual order and the status "1" order are left
        // out.
        assertEquals(1, rows(withdraw, R.id.lv_products).getCount());
        assertEquals(real.getString("investId"), ((HoldOrderBean) rows(withdraw, R.id.lv_products).getItem(0)).getInvestId());
    }
}
