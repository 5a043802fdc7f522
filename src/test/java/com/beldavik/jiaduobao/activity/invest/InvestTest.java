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
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.InvestEntity;
import com.beldavik.jiaduobao.constant.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** Investing through the later screens (issue 8, J17), the bank cards and the certification first (J8). */
@RunWith(RobolectricTestRunner.class)
public class InvestTest extends AppTestSupport {

    static JSONObject certified(String phone) throws Exception {
        JSONObject user = logIn(phone).put("IDName", "张三丰").put("IDNumber", "110101199001011234");
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString("IDName", "张三丰").putString("IDNumber", "110101199001011234").commit();
        return user;
    }

    static void card(JSONObject user, String number) throws Exception {
        Store.insert("bankCard", new JSONObject().put("userId", user.getString("id")).put("bankCardNo", number)
                .put("bankCode", "01020000").put("bankName", "中国工商银行").put("provinceCode", "110000")
                .put("cityCode", "110100").put("brabankName", "朝阳支行"));
    }

    /** Picks the row of the list that the screen popped up. */
    static void pick(int position) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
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
        assertEquals("张**", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1****************4", ((TextView) pay.findViewById(R.id.tv_id)).getText().toString());
        pay.findViewById(R.id.tv_add_bank).performClick();
        Intent addIntent = shadowOf(pay).peekNextStartedActivityForResult().intent;
        Activity add = follow(pay, InvestAddBankActivity.class);
        type(add, R.id.et_bank_number, "6222020000000001");
        add.findViewById(R.id.tv_bank_name).performClick();
        pick(0);
        add.findViewById(R.id.tv_bank_city).performClick();
        pick(0);
        pick(0);
        type(add, R.id.et_bank_brand, "西单支行");
        add.findViewById(R.id.tv_right_arrow).performClick();
        toast("您已经添加过该银行卡");
        assertFalse(add.isFinishing());
        type(add, R.id.et_bank_number, "6222020000000003");
        add.findViewById(R.id.tv_right_arrow).performClick();
        toast("银行卡绑定成功！");
        assertTrue(add.isFinishing());
        shadowOf(pay).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(3, banks.getCount());
        assertEquals(View.GONE, pay.findViewById(R.id.tv_add_bank).getVisibility());
        JSONObject added = Store.find("bankCard", "bankCardNo", "6222020000000003");
        assertEquals("01020000", added.getString("bankCode"));
        assertEquals("西单支行", added.getString("brabankName"));
        assertEquals(3, Store.findAll("bankCard", "userId", user.getString("id")).size());
    }
}
