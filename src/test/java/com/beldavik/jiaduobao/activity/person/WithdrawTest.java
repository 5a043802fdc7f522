/*
 * Drives the two withdrawal screens against the backend Store: a held order is withdrawn with the
 * user's withdrawal password, and the points balance goes to the stored bank card with the login
 * password. Each test seeds the user and its rows, builds the screen, and checks the bank and
 * amount shown. It then taps with a wrong password and then the right one, and checks the toast,
 * the finished screen and the record the backend keeps.
 */
package com.beldavik.jiaduobao.activity.person;

import static com.beldavik.jiaduobao.activity.person.PasswordTest.toast;
import static com.beldavik.jiaduobao.activity.person.PasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.club.ScoreWithdrawalsActivity;
import com.beldavik.jiaduobao.bean.HoldOrder;
import com.beldavik.jiaduobao.util.PasswordEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Withdrawing a held order and the points with the later screens. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppTestSupport {

    /**
     * Reads a TextView's current text as a String; the id must name a TextView in the activity's
     * layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aHeldOrderIsWithdrawnWithTheWithdrawalPassword() throws Exception {
        JSONObject user = logIn("13800000006").put("extractPassword", PasswordEncoder.encode("123456"));
        JSONObject order = Store.insert("order", new JSONObject().put("userId", user.getString("id")).put("status", "0")
                .put("productId", "102").put("amount", "10000").put("rate", "10").put("investLimit", "90")
                .put("outPutMonery", "12.5").put("createTime", "2024-01-01 10:00:00").put("bankCode", "01020000").put("bankCardNo", "6222020000007890"));
        // The order carries its own store id as investId, so the HoldOrder passed as the
        // HoldOrderEntity extra refers back to this row.
        order.put("investId", order.getString("id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalsActivity.class)
                .putExtra("HoldOrderEntity", new HoldOrder(order));
        Activity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class, intent).setup().get();
        assertEquals("工商银行卡（尾号7890）", text(withdraw, R.id.tv_bank));
        // The amount shown is the principal plus the output, 10000 + 12.5 = 10012.5; the bank
        // label names the bank of bankCode and the card's last four digits, 7890.
        assertEquals("可提现金额：10012.5元", text(withdraw, R.id.tv_money));
        withdraw.findViewById(R.id.tv_forget_pw).performClick();
        assertEquals(WithdrawalsForgetPwActivity.class.getName(),
                shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
        // A five-digit entry is refused with a toast asking for the correct withdrawal password;
        // the six-digit one whose encoding was stored as extractPassword goes through.
        type(withdraw, R.id.et_pw, "12345");
        withdraw.findViewById(R.id.btn_withdrawals).performClick();
        assertEquals("请输入正确的提现密码！", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_pw, "123456");
        withdraw.findViewById(R.id.btn_withdrawals).performClick();
        toast("提现申请已提交");
        assertTrue(withdraw.isFinishing());
        // The withdrawal moves the order's status from 0 to 3, read back from the row Store.insert
        // returned.
        assertEquals("3", order.getString("status"));
    }

    @Test
    public void allThePointsGoToTheCardWithTheLoginPassword() throws Exception {
        JSONObject user = logIn("13800000006").put("password", PasswordEncoder.encode("abc123"));
        Store.insert("integral", new JSONObject().put("userId", user.getString("id")).put("integral", "50")
                .put("integralWay", "D0801").put("integralType", "2").put("operateTime", "2024-01-01 10:00"));
        Store.insert("bankCard", new JSONObject().put("userId", user.getString("id")).put("bankCardNo", "6222020000007890")
                .put("bankCode", "01020000").put("bankName", "中国工商银行").put("brabankName", "朝阳支行"));
        final Activity withdraw = Robolectric.buildActivity(ScoreWithdrawalsActivity.class).setup().get();
        // The bank card arrives after setup, so the test waits up to 5000 ms for the bank label to
        // be filled before reading it.
        waitFor(5000, () -> !text(withdraw, R.id.tv_bank).isEmpty());
        assertEquals("工商银行卡（尾号7890）", text(withdraw, R.id.tv_bank));
        assertEquals("可提现金额：50元", text(withdraw, R.id.tv_money));
        type(withdraw, R.id.et_pw, "123456");
        withdraw.findViewById(R.id.btn_withdrawals).performClick();
        // This screen checks the login password set above (abc123), so 123456 is refused here.
        toast("请输入正确的登录密码！");
        type(withdraw, R.id.et_pw, "abc123");
        withdraw.findViewById(R.id.btn_withdrawals).performClick();
        toast("恭喜您提现成功");
        assertTrue(withdraw.isFinishing());
        // All 50 points go to the one stored card, which the pointWithdrawal record keeps as
        // bankCardNum.
        JSONObject done = Store.find("pointWithdrawal", "userId", user.getString("id"));
        assertEquals("50", done.getString("amount"));
        assertEquals("6222020000007890", done.getString("bankCardNum"));
    }
}
