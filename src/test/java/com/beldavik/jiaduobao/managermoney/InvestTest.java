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

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.main.MyInvestPersonAcitivy;
import com.beldavik.jiaduobao.managermoney.adapter.InvestProductAdapter;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.web.BeldaVikWebRelActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** Investing (issue 5): buying a product, certification, my investments, debt matching, withdrawal, listings. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest extends AppTestSupport {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(final Activity from) throws InterruptedException {
        waitFor(8000, () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Follows the screen that the activity started, which must be of the class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void tap(Activity activity, int id) {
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
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Waits until the start's code-table sync has filled the local tables. */
    static void synced() throws InterruptedException {
        waitFor(10000, () -> StandardCodeManager.getInstance(RuntimeEnvironment.getApplication()).getStandardList("investtime").size() > 0);
    }

    /** A logged-in, certified investor with the withdrawal password 123456. */
    static JSONObject investor() throws Exception {
        JSONObject user = logIn("13800000005").put("IDName", "赵敏").put("IDNumber", "110105198811208817")
                .put("extractPassword", MD5Tools.md5("123456"));
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString("IDName", "赵敏").putString("IDNumber", "110105198811208817").commit();
        return user;
    }

    /** An order of product 101 (10000 元, 30 days at 8.5%) made ageMs ago; "0" is paid, which only a test may do. */
    static JSONObject order(JSONObject user, String status, long ageMs) throws Exception {
        JSONObject o = Store.insert("order", new JSONObject().put("userId", user.getString("id")).put("status", status)
                .put("productId", "101").put("productName", "家多宝月盈").put("rate", "8.5").put("investLimit", "30")
                .put("amount", "10000").put("earnings", "69.86").put("createTime", "2025-01-01 10:00:00")
                .put("createMillis", String.valueOf(System.currentTimeMillis() - ageMs)).put("startTime", "2025-01-01")
                .put("endTime", "2025-01-31").put("bankCode", "01020000").put("bankCardNo", "6222020200112233446")
                .put("virtualOrderNo", ""));
        return o.put("investId", o.getString("id")).put("orderNo", "JDB20250101" + o.getString("id"));
    }

    /** Supermarket tab → 投资理财: the invest hub with the user's orders. */
    static MyInvestPersonAcitivy hub() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.rb_supermarket);
        tap(main, R.id.relative_manager_money);
        return follow(main, MyInvestPersonAcitivy.class);
    }

    /** Fills the payment form with a valid card and pays: the payment page must open. */
    static Intent pay(InvestPayActivity pay) throws InterruptedException {
        type(pay, R.id.edittext_bank_card, "6222020200112233446");
        pay.findViewById(R.id.spinnerEx_bankcode).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) popup.getContentView().findViewById(R.id.my_spinner_list)).performItemClick(1);
        type(pay, R.id.edittext_branch_name, "工商银行上海浦东支行");
        tap(pay, R.id.button_pay);
        Intent web = next(pay);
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
        waitFor(5000, () -> rows(select, R.id.listview_product).getCount() == 3);
        tap(select, R.id.radiobutton_rate);
        List<InvestProduct> products = ((InvestProductAdapter) rows(select, R.id.listview_product)).getData();
        assertEquals("102 103 101", products.get(0).getId() + " " + products.get(1).getId() + " " + products.get(2).getId());
        tap(select, R.id.radiobutton_time);
        assertEquals("101 102 103", products.get(0).getId() + " " + products.get(1).getId() + " " + products.get(2).getId());
        rows(select, R.id.listview_product).getView(1, null, null).findViewById(R.id.btn_submit).performClick();

        InvestAmountOfMoneyActivity amount = follow(select, InvestAmountOfMoneyActivity.class);
        assertEquals("10%", text(amount, R.id.textview_interestrate));
        type(amount, R.id.edittext_amount_money, "900");
        assertEquals("---", text(amount, R.id.textview_profit));
        assertTrue(!amount.findViewById(R.id.button_invest).isEnabled());
        type(amount, R.id.edittext_amount_money, "2050");
        tap(amount, R.id.button_invest);
        assertEquals("投资金额为100的整数倍", ShadowToast.getTextOfLatestToast());
        type(amount, R.id.edittext_amount_money, "2000");
        assertEquals("49.32", text(amount, R.id.textview_profit));
        tap(amount, R.id.button_invest);

        Intent web = pay(follow(amount, InvestPayActivity.class));
        assertTrue(web.getStringExtra("com.beldavik.jiaduobao.web").contains("?data="));
        JSONObject order = Store.find("order", "userId", user.getString("id"));
        assertEquals("unpaid 102 2000 49.32", order.getString("status") + " " + order.getString("productId") + " "
                + order.getString("amount") + " " + order.getString("earnings"));
        assertEquals(1, Store.table("order").size());
    }
}
