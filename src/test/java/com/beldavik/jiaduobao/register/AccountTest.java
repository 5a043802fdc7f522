/*
 * Runs the account screens under Robolectric and checks both what they show and what the backend
 * package stores. Small helpers hide the view plumbing: type and tap change a view and then drain
 * the main looper, next follows the intent a screen started and builds the target from it, and
 * message, dialog and ok read and close the latest pop dialog. Each test seeds rows through
 * user(), drives the screens, then reads the Store rows and the "save" preferences the screens
 * wrote. Where a result may arrive after the tap returns, the tests wait on a condition with
 * waitFor before asserting.
 */
package com.beldavik.jiaduobao.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.activity.main.RegisterCodeActivity;
import com.beldavik.jiaduobao.activity.main.RegisterPwActivity;
import com.beldavik.jiaduobao.activity.main.RetrievePWSubmitActivity;
import com.beldavik.jiaduobao.activity.main.RetrievePasswordActivity;
import com.beldavik.jiaduobao.bean.RegisterEntity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import backend.Backend;
import backend.Sms;
import backend.Store;

/** Accounts: register, complete the profile, log in, reset a forgotten password; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Eleven digits starting 139, so it passes Tools.isMobileNum and the 1-plus-ten-digits check
     * in AccountApi.
     */
    private static final String PHONE = "13912345678";

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist when the test touches them.
     */
    private static <T extends Activity> T build(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Idling the main looper afterwards lets anything the text change posted run before the next
     * assertion; the button-state checks read that state.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same idle after the click, so work posted by the click handler has run before the test looks
     * at the result.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen that `from` started, of class cls, created from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity below.
        // Building from that intent keeps its extras, and the class check fails the test when the
        // screen went elsewhere.
        waitFor(10000, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The message of the shown pop_dialog, or null. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, when the latest one is no longer showing, or when it has
        // no message view, so it can be polled.
        TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textview_dialog_message);
        return t == null ? null : t.getText().toString();
    }

    private static String dialog() throws InterruptedException {
        // Polls message() rather than reading once, for dialogs that appear only after a backend
        // reply.
        waitFor(10000, () -> message() != null);
        return message();
    }

    private static void ok() {
        // Presses the right-hand button of the latest dialog; tests use it to close the dialog
        // they just checked, or the welcome dialog the profile screen opens with.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject user(String phone, String password) throws Exception {
        // Stores the MD5 hash, the form AccountApi keeps and compares on login (with
        // equalsIgnoreCase, so hex case does not matter); createTime is what the login test later
        // expects in the preferences.
        return Store.insert("user", new JSONObject().put("phone", phone).put("password", MD5Tools.md5(password))
                .put("createTime", Backend.now()));
    }

    private static SharedPreferences save() {
        // The "save" preferences hold userId, token, createTime and the account; the profile
        // screen takes its user from userId here, as the test that writes "0" shows.
        return RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE);
    }

    /** Logs in on a new login screen; returns it once it started a screen or showed a dialog. */
    private static LoginActivity login(String phone, String password) throws InterruptedException {
        LoginActivity login = build(LoginActivity.class);
        type(login, R.id.edittext_phone_num, phone);
        type(login, R.id.edittext_password, password);
        tap(login, R.id.button_login);
        // Either outcome ends the wait, a started screen or a refusal dialog, so callers check
        // which one with message() or the next started intent.
        waitFor(10000, () -> shadowOf(login).peekNextStartedActivity() != null || message() != null);
        return login;
    }

    @Test
    public void registerWithTheSmsCodeCreditsPointsAndOpensTheProfileAndTheSamePhoneIsRefused() throws Exception {
        // The inviter must exist first: addUser looks the invitation code up as a phone, then as
        // an id, and only a found inviter gets points.
        JSONObject inviter = user("13800000009", "abc123");
        LoginActivity login = build(LoginActivity.class);
        tap(login, R.id.textview_register_now);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.edittext_phone, PHONE);
        tap(register, R.id.button_get_verification);
        // The request goes through AccountApi.acquisition, which calls Sms.send; the test waits
        // for that and then types the code actually sent.
        waitFor(10000, () -> lastSmsCode(PHONE) != null);
        type(register, R.id.edittext_verification, lastSmsCode(PHONE));
        type(register, R.id.edittext_password, "abc123");
        type(register, R.id.edittext_check_password, "abc123");
        type(register, R.id.edittext_invitation, "13800000009");
        tap(register, R.id.textview_register_order);
        // The terms screen is read at once with no wait, as the tap starts it directly.
        Intent orderIntent = shadowOf(register).getNextStartedActivity();
        RegisterOrderActivity order = Robolectric.buildActivity(RegisterOrderActivity.class, orderIntent).setup().get();
        tap(order, R.id.button_agree_order);
        // Hands the terms screen's result back to the register screen, as the system would on
        // return; this is what ticks checkbox_agree.
        shadowOf(register).receiveResult(orderIntent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        assertTrue(((CheckBox) register.findViewById(R.id.checkbox_agree)).isChecked());
        tap(register, R.id.button_submit);
        next(register, PerfectInfomationActivity.class);

        // The stored password is the MD5 of what was typed; addUser stores the password field as
        // received, so the hashing happens on the screen.
        JSONObject user = Store.find("user", "phone", PHONE);
        assertEquals(MD5Tools.md5("abc123"), user.getString("password"));
        assertEquals(user.getString("id"), save().getString("userId", null));
        assertEquals(PHONE, save().getString(LoginActivity.ACCOUT, null));
        // addUser credits way D0801 to the new user; the amount comes from the seed integralRule
        // table.
        assertEquals("100", Store.find("integral", "userId", user.getString("id")).getString("integral"));
        // The inviter gets a D0802 record whose recommendedPhone is the new user's phone, as
        // points() writes it.
        JSONObject invited = Store.find("integral", "userId", inviter.getString("id"));
        assertEquals("D0802", invited.getString("integralWay"));
        assertEquals(PHONE, invited.getString("recommendedPhone"));

        // A fresh screen with the same phone; the made-up code 123456 never matters, because
        // addUser checks for a used phone before verifying the code.
        register = build(RegisterActivity.class);
        type(register, R.id.edittext_phone, PHONE);
        type(register, R.id.edittext_verification, "123456");
        type(register, R.id.edittext_password, "abc123");
        type(register, R.id.edittext_check_password, "abc123");
        tap(register, R.id.button_submit);
        // Submitting with checkbox_agree unticked is refused with this dialog.
        assertEquals("请阅读并同意注册协议", dialog());
        ok();
        tap(register, R.id.checkbox_agree);
        tap(register, R.id.button_submit);
        assertEquals("手机号已经注册，请登录", dialog());
        ok();
        // Confirming the duplicate-phone dialog sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The refused attempt left only the first account.
        assertEquals(1, Store.findAll("user", "phone", PHONE).size());
    }

    @Test
    public void theCodeButtonCountsDownSixtySecondsOrComesBackWithTheBackendsRefusal() throws Exception {
        RegisterActivity register = build(RegisterActivity.class);
        Button button = register.findViewById(R.id.button_get_verification);
        type(register, R.id.edittext_phone, PHONE);
        tap(register, R.id.button_get_verification);
        // The countdown label is already set when the tap returns, before the toast from the
        // backend reply.
        assertEquals("60秒", button.getText().toString());
        waitFor(10000, () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Worked timing: 30 s into the 60 the button is still disabled; 31 s later, 61 s in all,
        // it is enabled with its label restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        // A registered phone makes acquisition refuse with its checkType 1 message, the one
        // asserted below.
        user("13800000009", "abc123");
        type(register, R.id.edittext_phone, "13800000009");
        tap(register, R.id.button_get_verification);
        assertEquals("该手机号已注册", dialog());
        // After the refusal the button is enabled again at once, without the 60 s wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
    }

    @Test
    public void theProfileIsSavedWithAreasFromTheDatabaseOrSkippedThenLoginOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The saved intustry is compared with the first occupation entry, so the test waits until
        // the list has entries.
        waitFor(10000, () -> !StandardCodeManager.getInstance(app).getStandardList("occupation").isEmpty());
        JSONObject user = user(PHONE, "abc123");
        // commit() writes the userId synchronously, before the profile screen that reads it is
        // built.
        save().edit().putString("userId", user.getString("id")).commit();
        PerfectInfomationActivity perfect = build(PerfectInfomationActivity.class);
        // The screen opens with this welcome dialog, read without waiting and closed before
        // typing.
        assertEquals("您已注册成功您现在可以用您的手机号邀请好友注册为您增加积分", message());
        ok();
        type(perfect, R.id.edittext_name, "张三");
        ((RadioButton) perfect.findViewById(R.id.radio_female)).setChecked(true);
        // The year spinner is left at its default; the birthday check below uses whatever it
        // shows.
        SpinnerEx<String> year = perfect.findViewById(R.id.spinnerex_year);
        ((SpinnerEx<String>) perfect.findViewById(R.id.spinnerex_month)).setSelectT("3");
        ((SpinnerEx<String>) perfect.findViewById(R.id.spinnerex_day)).setSelectT("7");
        ((SpinnerEx<AreaBean>) perfect.findViewById(R.id.spinnerex_province)).setSelectT(new AreaBean("上海市", null));
        SpinnerEx<AreaBean> town = perfect.findViewById(R.id.spinnerex_town);
        // Areas are chosen by name only; the id is looked up, here 310115 for this district.
        town.setSelectT(new AreaBean("浦东新区", null));
        assertEquals("310115", town.getT().getId());
        type(perfect, R.id.edittext_complete_address, "世纪大道1号");
        tap(perfect, R.id.button_submit);
        next(perfect, LoginActivity.class);
        assertTrue(perfect.isFinishing());
        // These reads use the object user() got from Store.insert, so they rely on it being the
        // same row addUserDetail fills with put.
        assertEquals("张三", user.getString("userName"));
        // The female radio button is sent as code N0202.
        assertEquals("N0202", user.getString("sex"));
        // Month 3 and day 7 are written zero-padded after the shown year, giving year-03-07.
        assertEquals(year.getText() + "-03-07", user.getString("birthday"));
        // Province, city and district are saved as codes 310000, 310100 and 310115; they are
        // joined here only for one comparison.
        assertEquals("310000/310100/310115", user.getString("province") + "/" + user.getString("city") + "/"
                + user.getString("country"));
        assertEquals("世纪大道1号", user.getString("liveAddress"));
        // No occupation was picked, so the first entry of the loaded list is what gets sent.
        assertEquals(StandardCodeManager.getInstance(app).getStandardList("occupation").get(0).getCode(),
                user.getString("intustry"));

        perfect = build(PerfectInfomationActivity.class);
        // Closes the welcome dialog of this second screen.
        ok();
        type(perfect, R.id.edittext_name, "张");
        tap(perfect, R.id.button_submit);
        // A one-character name fails the name rule and the dialog is already up, hence message()
        // without waiting.
        assertEquals("姓名应该在2到20个字符(只能是英文和汉字)之间", message());
        ok();
        type(perfect, R.id.edittext_name, "张三");
        // No row has id 0, so addUserDetail's Store.get finds nothing and returns "用户不存在".
        save().edit().putString("userId", "0").commit();
        tap(perfect, R.id.button_submit);
        assertEquals("用户不存在", dialog());
        ok();
        // A refused save keeps the screen open; button_later still leads to login.
        assertFalse(perfect.isFinishing());
        tap(perfect, R.id.button_later);
        next(perfect, LoginActivity.class);
    }

    @Test
    public void theBirthdayListsAges18To59AndTheDaysOfTheChosenMonth() {
        PerfectInfomationActivity perfect = build(PerfectInfomationActivity.class);
        SpinnerEx<String> year = perfect.findViewById(R.id.spinnerex_year);
        SpinnerEx<String> month = perfect.findViewById(R.id.spinnerex_month);
        SpinnerEx<String> day = perfect.findViewById(R.id.spinnerex_day);
        // leap is now - 18 rounded down to a multiple of 4, taken as a leap year; e.g. if now - 18
        // leaves remainder 3 when divided by 4, leap is 3 years earlier. leap - 1 is never a
        // multiple of 4.
        int now = Calendar.getInstance().get(Calendar.YEAR), leap = now - 18 - (now - 18) % 4;
        // The year starts at age 18, the youngest offered.
        assertEquals(now - 18 + "", year.getText().toString());
        // Age 17 is not offered, so the year stays at now - 18; likewise age 60 below leaves it at
        // age 59.
        assertEquals(now - 18 + "", pick(year, now - 17 + ""));
        assertEquals(now - 59 + "", pick(year, now - 59 + ""));
        assertEquals(now - 59 + "", pick(year, now - 60 + ""));
        pick(year, leap + "");
        pick(month, "2");
        assertEquals("29", pick(day, "29"));
        pick(year, leap - 1 + "");
        // February of a non-leap year has no 29th, and the day reads 1 instead.
        assertEquals("1", pick(day, "29"));
        assertEquals("28", pick(day, "28"));
        pick(month, "4");
        // April has no 31st, while December below does.
        assertEquals("1", pick(day, "31"));
        assertEquals("30", pick(day, "30"));
        pick(month, "12");
        assertEquals("31", pick(day, "31"));
    }

    /**
     * Returns the text the spinner shows, which differs from value when value is not in its list.
     */
    private static String pick(SpinnerEx<String> spinner, String value) {
        spinner.setSelectT(value);
        return spinner.getText().toString();
    }

    @Test
    public void logInNeedsAValidPhoneAndSixCharactersRemembersTheAccountAndShowsTheBackendsRefusals() throws Exception {
        JSONObject user = user(PHONE, "abc123");
        LoginActivity login = build(LoginActivity.class);
        Button button = login.findViewById(R.id.button_login);
        // Disabled while both fields are empty; a six-character password and a valid phone are
        // needed.
        assertFalse(button.isEnabled());
        type(login, R.id.edittext_phone_num, PHONE);
        type(login, R.id.edittext_password, "abc12");
        assertFalse(button.isEnabled());
        type(login, R.id.edittext_password, "abc123");
        assertTrue(button.isEnabled());
        // Ten digits fail the phone check and disable the button again.
        type(login, R.id.edittext_phone_num, "1391234567");
        assertFalse(button.isEnabled());

        // AccountApi.login compares the stored hash with the sent one, so one changed character
        // gives "密码错误".
        login = login(PHONE, "abc124");
        assertEquals("密码错误", message());
        // The screen clears the password field after this refusal.
        assertEquals("", text(login, R.id.edittext_password));
        ok();
        login = login("13900000000", "abc123");
        assertEquals("该手机号尚未注册", message());
        ok();
        // Confirming "not registered" opens the register screen.
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login = login(PHONE, "abc123");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // login gives the row a new token on every call, so the token is read from the row after
        // logging in and must match the saved one.
        assertEquals(user.getString("id"), save().getString("userId", null));
        assertEquals(user.getString("token"), save().getString("token", null));
        assertEquals(user.getString("createTime"), save().getString("createTime", null));
        // The screen sends a loginAddress, which AccountApi.login stores on the row.
        assertEquals("北京市东城区", user.getString("loginAddress"));
        // A new login screen is prefilled with the last account.
        assertEquals(PHONE, text(build(LoginActivity.class), R.id.edittext_phone_num));
    }

    @Test
    public void resetTheForgottenPasswordBySmsThenTheNewOneLogsInAndTheOldOneIsRefused() throws Exception {
        user(PHONE, "abc123");
        LoginActivity login = build(LoginActivity.class);
        tap(login, R.id.textview_forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        Button submit = forget.findViewById(R.id.button_submit);
        // The code button is disabled on a fresh screen.
        assertFalse(forget.findViewById(R.id.button_get_verification).isEnabled());
        type(forget, R.id.edittext_phone, PHONE);
        tap(forget, R.id.button_get_verification);
        waitFor(10000, () -> lastSmsCode(PHONE) != null);
        type(forget, R.id.edittext_password, "xyz789");
        // Submit stays disabled with a password but no code.
        assertFalse(submit.isEnabled());
        // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000, else
        // 000000.
        type(forget, R.id.edittext_verification, "000000".equals(lastSmsCode(PHONE)) ? "111111" : "000000");
        tap(forget, R.id.button_submit);
        // retrievePassword checks the code with Sms.verify and refuses a wrong one.
        assertEquals("验证码错误", dialog());
        ok();
        // The real code still passes after the wrong try.
        type(forget, R.id.edittext_verification, lastSmsCode(PHONE));
        assertTrue(submit.isEnabled());
        tap(forget, R.id.button_submit);
        assertEquals("密码重置成功", dialog());
        ok();
        assertTrue(forget.isFinishing());

        // The old password is now refused with "密码错误", and the new one reaches MainActivity.
        login(PHONE, "abc123");
        assertEquals("密码错误", message());
        ok();
        assertEquals(MainActivity.class.getName(),
                shadowOf(login(PHONE, "xyz789")).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theForgottenPasswordDialogResetsTheWithdrawalPasswordBySms() throws Exception {
        JSONObject user = user(PHONE, "abc123");
        LoginActivity screen = build(LoginActivity.class);
        // findType "22" makes retrievePassword set extractPassword rather than the login password.
        screen.createDialogFgPassword("22", PHONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("找回提现密码", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_get_verification).performClick();
        waitFor(10000, () -> lastSmsCode(PHONE) != null);
        ((EditText) dialog.findViewById(R.id.edt_verification)).setText(lastSmsCode(PHONE));
        ((EditText) dialog.findViewById(R.id.edt_password)).setText("12345");
        ((EditText) dialog.findViewById(R.id.edt_password_new)).setText("12345");
        dialog.findViewById(R.id.btn_submit).performClick();
        // A five-digit withdrawal password is refused with a toast.
        assertEquals("请输入六位提现密码。", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_password)).setText("123456");
        ((EditText) dialog.findViewById(R.id.edt_password_new)).setText("123456");
        dialog.findViewById(R.id.btn_submit).performClick();
        // A successful reset closes the dialog.
        waitFor(10000, () -> !dialog.isShowing());
        assertEquals(MD5Tools.md5("123456"), user.getString("extractPassword"));
        // The login password is untouched.
        assertEquals(MD5Tools.md5("abc123"), user.getString("password"));
    }

    @Test
    public void theNewScreensTakeAnInvitationCodeAndRegister() throws Exception {
        RegisterCodeActivity code = build(RegisterCodeActivity.class);
        // Five digits are refused; the accepted form is an 11-digit phone, the form addUser looks
        // up first.
        type(code, R.id.et_code, "12345");
        tap(code, R.id.btn_submit);
        assertEquals("请输入正确的邀请码（邀请人的手机号）！", ShadowToast.getTextOfLatestToast());
        type(code, R.id.et_code, "13800000009");
        tap(code, R.id.btn_submit);
        // On success the screen returns the code to its caller as a result.
        assertEquals(AppConstants.RESULT_CODE, shadowOf(code).getResultCode());
        assertEquals("13800000009", shadowOf(code).getResultIntent().getStringExtra("code"));

        RegisterEntity entity = new RegisterEntity();
        entity.setPhone(PHONE);
        Context app = RuntimeEnvironment.getApplication();
        // The password screen takes the phone from a RegisterEntity extra, built here by hand.
        RegisterPwActivity pw = Robolectric.buildActivity(RegisterPwActivity.class,
                new Intent(app, RegisterPwActivity.class).putExtra("RegisterEntity", entity)).setup().get();
        // acquisition passes the checkType to Sms.send, and "1" is its registration type.
        Sms.send(PHONE, "1"); // 上一步（activity/main/RegisterActivity）请求的验证码
        type(pw, R.id.et_sms_code, lastSmsCode(PHONE));
        type(pw, R.id.et_pw, "abc123");
        type(pw, R.id.et_pw2, "abc123");
        tap(pw, R.id.btn_register);
        // Registration is refused until chk_agree is ticked.
        assertEquals("请同意协议，再注册！", ShadowToast.getTextOfLatestToast());
        tap(pw, R.id.chk_agree);
        tap(pw, R.id.btn_register);
        next(pw, LoginActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Tools.md5("abc123"), Store.find("user", "phone", PHONE).getString("password"));
        // This screen keeps the phone in the ID_NAME preferences, not in "save".
        assertEquals(PHONE, app.getSharedPreferences("ID_NAME", Context.MODE_PRIVATE).getString("LOGIN_NAME", null));
    }

    @Test
    public void theNewScreensRetrieveTheLoginPasswordBySms() throws Exception {
        JSONObject user = user(PHONE, "abc123");
        RetrievePasswordActivity retrieve = build(RetrievePasswordActivity.class);
        // The next button is disabled on a fresh screen.
        assertFalse(retrieve.findViewById(R.id.btn_next).isEnabled());
        type(retrieve, R.id.et_phone, PHONE);
        tap(retrieve, R.id.tv_code);
        waitFor(10000, () -> lastSmsCode(PHONE) != null);
        type(retrieve, R.id.et_sms_code, lastSmsCode(PHONE));
        tap(retrieve, R.id.btn_next);
        RetrievePWSubmitActivity submit = next(retrieve, RetrievePWSubmitActivity.class);
        type(submit, R.id.et_pw, "xyz789");
        type(submit, R.id.et_pw2, "xyz789");
        tap(submit, R.id.btn_complete);
        // The toast marks the end of the reset, which may come after the tap returns.
        waitFor(10000, () -> "登录密码找回成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The row holds the MD5 of the new password.
        assertEquals(MD5Tools.md5("xyz789"), user.getString("password"));
    }

    @Test
    public void phonePasswordNameAndIdRules() {
        // Worked cases: 11 digits starting 13 pass, a second digit of 2 fails, 12 digits fail.
        assertTrue(Tools.isMobileNum("13912345678"));
        assertFalse(Tools.isMobileNum("12912345678"));
        assertFalse(Tools.isMobileNum("139123456789"));
        // Passwords of 6 to 16 letters and digits with both kinds pass; all digits, all letters, a
        // space, 5 or 17 characters fail.
        assertTrue(Tools.isPassword("abc123"));
        assertTrue(Tools.isPassword("abcdefghij123456"));
        assertFalse(Tools.isPassword("abcdefghij1234567"));
        assertFalse(Tools.isPassword("abc12"));
        assertFalse(Tools.isPassword("123456"));
        assertFalse(Tools.isPassword("abcdef"));
        assertFalse(Tools.isPassword("abc 123"));
        // Names of 2 to 20 Chinese or English letters pass; one character, 21 letters or a digit
        // fail.
        assertTrue(Tools.isName("张三"));
        assertTrue(Tools.isName("Tom"));
        assertTrue(Tools.isName("abcdefghijklmnopqrst"));
        assertFalse(Tools.isName("abcdefghijklmnopqrstu"));
        assertFalse(Tools.isName("张"));
        assertFalse(Tools.isName("张三1"));
        // Identity numbers pass at 18 characters ending in X or at 15 digits; 16 characters or a
        // final Y fail.
        assertTrue(Tools.isCertificate("11010119900307123X"));
        assertTrue(Tools.isCertificate("110101900307123"));
        assertFalse(Tools.isCertificate("1101011990030712"));
        assertFalse(Tools.isCertificate("11010119900307123Y"));
    }
}
