/*
 * Checks password changes on the modify, reset and forgotten-withdrawal screens by typing into
 * their fields, clicking submit, and polling for the resulting toast or for the screen to finish.
 * The expected stored values come from PasswordEncoder.encode and are compared with the user
 * object that logIn returned, so each assertion depends on the change showing up in that object.
 */
package com.beldavik.jiaduobao.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.ResetLoginPasswordActivity;
import com.beldavik.jiaduobao.activity.main.ResetWithdrawalPassWordActivity;
import com.beldavik.jiaduobao.util.PasswordEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login and withdrawal passwords of the later screens. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestSupport {

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls the latest toast for up to 5 s; change resets the toasts before its click, so an older
     * toast with the same text does not count.
     */
    public static void toast(String text) throws InterruptedException {
        waitFor(5000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Changes the password of the TYPE from old to new, as typed twice. */
    private static Activity change(String type, String old, String password) throws Exception {
        // The TYPE extra picks which password the screen changes; the tests use LOGIN and WITHDR.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class).putExtra("TYPE", type);
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        type(modify, R.id.et_pw, old);
        type(modify, R.id.et_pw1, password);
        type(modify, R.id.et_pw2, password);
        ShadowToast.reset();
        modify.findViewById(R.id.btn_complete).performClick();
        return modify;
    }

    @Test
    public void theLoginAndTheWithdrawalPasswordAreChangedWithTheOldOne() throws Exception {
        // Sets both stored passwords so the typed old values match them.
        JSONObject user = logIn("13800000002").put("password", PasswordEncoder.encode("abc123"))
                .put("extractPassword", PasswordEncoder.encode("123456"));
        // A wrong old value gets the error toast; the next change with the right value then
        // succeeds.
        change("LOGIN", "abc999", "abc456");
        toast("原密码错误");
        change("LOGIN", "abc123", "abc456");
        toast("密码修改成功");
        assertEquals(PasswordEncoder.encode("abc456"), user.getString("password"));
        change("WITHDR", "123456", "654321");
        toast("密码修改成功");
        assertEquals(PasswordEncoder.encode("654321"), user.getString("extractPassword"));
    }

    @Test
    public void theResetScreensChangeTheLoginPasswordAndSetTheWithdrawalOne() throws Exception {
        JSONObject user = logIn("13800000002").put("password", PasswordEncoder.encode("abc123"));
        // The login reset screen takes the old password and the new one twice, and finishes on
        // success.
        Activity login = Robolectric.buildActivity(ResetLoginPasswordActivity.class).setup().get();
        type(login, R.id.edittext_original_password, "abc123");
        type(login, R.id.edittext_set_password, "abc456");
        type(login, R.id.edittext_repeat_password, "abc456");
        login.findViewById(R.id.button_ok).performClick();
        waitFor(5000, login::isFinishing);
        assertEquals(PasswordEncoder.encode("abc456"), user.getString("password"));
        // The withdrawal reset screen asks for no old value, only the new one twice.
        Activity withdrawal = Robolectric.buildActivity(ResetWithdrawalPassWordActivity.class).setup().get();
        type(withdrawal, R.id.edittext_withdrawal_password, "654321");
        type(withdrawal, R.id.edittext_repeat_password, "654321");
        withdrawal.findViewById(R.id.button_ok).performClick();
        waitFor(5000, withdrawal::isFinishing);
        assertEquals(PasswordEncoder.encode("654321"), user.getString("extractPassword"));
    }

    @Test
    public void aForgottenWithdrawalPasswordIsSetAgainWithAnSmsCode() throws Exception {
        JSONObject user = logIn("13800000002");
        Activity forget = Robolectric.buildActivity(WithdrawalsForgetPwActivity.class).setup().get();
        // The phone number appears with its middle four digits masked.
        assertEquals("138****0002", ((TextView) forget.findViewById(R.id.tv_phone)).getText().toString());
        forget.findViewById(R.id.tv_code).performClick();
        waitFor(5000, () -> lastSmsCode("13800000002") != null);
        type(forget, R.id.et_pw, "654321");
        type(forget, R.id.et_pw2, "654321");
        // Types a code that must differ from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(forget, R.id.et_sms_code, lastSmsCode("13800000002").equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.btn_complete).performClick();
        // A wrong code gives the failure toast and leaves the screen open.
        toast("提现密码找回失败，请重新提交！");
        assertFalse(forget.isFinishing());
        // Retrying with the sent code succeeds, finishes the screen and stores the encoded new
        // password.
        type(forget, R.id.et_sms_code, lastSmsCode("13800000002"));
        forget.findViewById(R.id.btn_complete).performClick();
        toast("提现密码找回成功！！");
        assertTrue(forget.isFinishing());
        assertEquals(PasswordEncoder.encode("654321"), user.getString("extractPassword"));
    }
}
