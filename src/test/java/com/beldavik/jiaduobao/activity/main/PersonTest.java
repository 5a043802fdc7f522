/*
 * Drives the person tab and the screens it opens under Robolectric, checking password changes, the
 * my-loans lists, sign-out, the about and help screens and the update check against the backend's
 * Store. The static helpers click a view and then drain the main looper, take the next started
 * intent and build that screen from it, and poll with waitFor for dialogs that appear only after
 * background work ends. Tests that need data seed a user through logIn and rows through
 * Store.insert before they open a screen, because the screens load their data when they are set
 * up.
 */
package com.beldavik.jiaduobao.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.about.AboutActivity;
import com.beldavik.jiaduobao.about.FeedBackActivity;
import com.beldavik.jiaduobao.about.HelpAndFeedbackActivity;
import com.beldavik.jiaduobao.about.IntroductionActivity;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.setup.ApplayingMoneyActivity;
import com.beldavik.jiaduobao.setup.MyLoanMoneyActivity;
import com.beldavik.jiaduobao.setup.RepayingMoneyActivity;
import com.beldavik.jiaduobao.utils.MD5Tools;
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

/** The Person tab: passwords, my loans, sign out, about/help, update. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest extends AppTestSupport {

    /**
     * Clicks the view, then runs every task queued on the main looper, so dialogs, toasts and
     * activity starts posted by the click have happened before the caller checks them.
     */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity started, started as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent, so a second call for the same start gets the
        // following intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps its extras, and setup() takes the screen through
        // create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for a shown message dialog other than the one before it; returns it. */
    public static Dialog dialogAfter(final Dialog before) throws InterruptedException {
        // Polls for up to 5000 ms and accepts a dialog only if it is not before, is showing and
        // has the message TextView; passing null accepts the first such dialog.
        waitFor(5000, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog must contain the message TextView; otherwise getText is called on null and
     * throws.
     */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textview_dialog_message)).getText().toString();
    }

    /**
     * Builds a new MainActivity on every call and clicks the given tab button, so two calls give
     * two separate activities.
     */
    public static MainActivity tab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, tab);
        return main;
    }

    /** Fills the settings' change-password dialog (row relative3 login, relative4 withdrawal) and submits it. */
    private static Dialog change(SettingActivity setting, int row, String old, String password, String again) {
        // The row click opens the form, which must then be the latest dialog for the field lookups
        // below.
        tap(setting, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_verification)).setText(old);
        ((EditText) dialog.findViewById(R.id.edt_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.edt_password_new)).setText(again);
        // Idling after the submit lets the validation toast or the request callback run before the
        // caller asserts.
        dialog.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Person tab, then the settings button, then the settings screen built from the intent
     * MainActivity started.
     */
    private static SettingActivity setting() {
        MainActivity main = tab(R.id.rb_person);
        tap(main, R.id.imagebutton_setting);
        return next(main, SettingActivity.class);
    }

    @Test
    public void theLoginPasswordChangesOnlyWithTheRightOldOne() throws Exception {
        // Stores the MD5 of abc123 as the login password, so that typing abc123 as the old
        // password matches.
        JSONObject user = logIn("13800000061").put("password", MD5Tools.md5("abc123"));
        SettingActivity setting = setting();
        // An identical old and new password is refused with a toast before any request.
        change(setting, R.id.relative3, "abc123", "abc123", "abc123");
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());
        // A repeat that differs from the new password is refused locally as well.
        change(setting, R.id.relative3, "abc123", "new456", "new457");
        assertEquals("两次输入的密码不一致，请重新输入。", ShadowToast.getTextOfLatestToast());
        // A valid change; the form closing marks the request as done.
        final Dialog dialog = change(setting, R.id.relative3, "abc123", "new456", "new456");
        waitFor(5000, () -> !dialog.isShowing());
        // The old password is no longer abc123, so this attempt ends in a message dialog; the
        // returned form is passed as the dialog to skip.
        assertEquals("原密码错误", message(dialogAfter(change(setting, R.id.relative3, "abc123", "xyz789", "xyz789"))));
        // The new password logs in and starts MainActivity, and the old one then gets the
        // wrong-password dialog.
        assertEquals(MainActivity.class.getName(), shadowOf(login("13800000061", "new456")).getNextStartedActivity().getComponent().getClassName());
        login("13800000061", "abc123");
        assertEquals("密码错误", message(ShadowDialog.getLatestDialog()));
    }

    /** Logs in on a new login screen; returns it once it started a screen or showed a dialog. */
    private static LoginActivity login(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittext_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(password);
        // Records the current dialog so that an older message dialog is not taken as this login's
        // answer.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(login, R.id.button_login);
        // Waits up to 10 s for either outcome; && binds tighter than ||, so the three dialog
        // checks together form the second alternative.
        waitFor(10000, () -> shadowOf(login).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_message) != null);
        return login;
    }

    @Test
    public void theWithdrawalPasswordIsSetBySmsAndChangedWithTheOldOne() throws Exception {
        JSONObject user = logIn("13800000062");
        // Saves the account phone under LoginActivity.ACCOUT in the save preferences before
        // settings opens; commit writes it synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                .putString(LoginActivity.ACCOUT, "13800000062").commit();
        SettingActivity setting = setting();
        // relative41 opens the recovery form, whose title is checked through the dialog's root
        // view.
        tap(setting, R.id.relative41);
        final Dialog recover = ShadowDialog.getLatestDialog();
        assertEquals("找回提现密码", text(recover.findViewById(R.id.tv_title).getRootView(), R.id.tv_title));
        recover.findViewById(R.id.btn_get_verification).performClick();
        // Waits until the backend holds an SMS code for this phone, then types that code into the
        // form.
        waitFor(10000, () -> lastSmsCode("13800000062") != null);
        ((EditText) recover.findViewById(R.id.edt_verification)).setText(lastSmsCode("13800000062"));
        ((EditText) recover.findViewById(R.id.edt_password)).setText("123456");
        ((EditText) recover.findViewById(R.id.edt_password_new)).setText("123456");
        recover.findViewById(R.id.btn_submit).performClick();
        // The form closing marks success, after which the stored withdrawal password is the MD5 of
        // the six digits typed.
        waitFor(10000, () -> !recover.isShowing());
        assertEquals(MD5Tools.md5("123456"), user.getString("extractPassword"));

        // Five digits are refused with the six-digit toast.
        change(setting, R.id.relative4, "123456", "65432", "65432");
        assertEquals("请输入六位提现密码。", ShadowToast.getTextOfLatestToast());
        final Dialog dialog = change(setting, R.id.relative4, "123456", "654321", "654321");
        waitFor(5000, () -> !dialog.isShowing());
        assertEquals(MD5Tools.md5("654321"), user.getString("extractPassword"));
    }

    @Test
    public void theLoginPasswordRuleIsSixToSixteenLettersAndDigits() throws Exception {
        logIn("13800000063");
        SettingActivity setting = setting();
        // Each value breaks the rule a different way: letters only, digits only, five characters,
        // and a space.
        for (String bad : new String[] {"abcdef", "123456", "ab123", "abc 123"}) {
            // Clears the toasts so each assertion sees this attempt's toast and not one left from
            // the previous pass.
            ShadowToast.reset();
            // The format toast is expected whatever the old value is, so the format check runs
            // before any old-password check.
            change(setting, R.id.relative3, "old123", bad, bad);
            assertEquals(bad, "请输入6-16位字母数字组合", ShadowToast.getTextOfLatestToast());
        }
        // abc123 has six characters but is still refused by the withdrawal row, so that row
        // accepts digits only.
        change(setting, R.id.relative4, "123456", "abc123", "abc123");
        assertEquals("请输入六位提现密码。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myLoansListTheSubmittedApplicationsByState() throws Exception {
        String userId = logIn("13800000064").getString("id");
        // Four applications in four states for this user; the draft one must show in none of the
        // lists.
        Store.insert("application", new JSONObject().put("userId", userId).put("pawn", "D0201").put("status", "submitted")
                .put("loanAmt", "50000").put("timeLimit", "12").put("applyDate", "2024-05-01"));
        Store.insert("application", new JSONObject().put("userId", userId).put("pawn", "D0202").put("status", "draft")
                .put("loanAmt", "90000"));
        Store.insert("application", new JSONObject().put("userId", userId).put("pawn", "D0202").put("status", "repaying")
                .put("approveAmt", "200000").put("approveLimit", "24").put("currentStage", "3").put("planRepayAmt", "9000")
                .put("planRepayDate", "2099-06-10").put("repaySumPrincipal", "216000").put("remainSumPrincipal", "189000"));
        Store.insert("application", new JSONObject().put("userId", userId).put("pawn", "D0203").put("status", "closed")
                .put("approveAmt", "30000").put("approveLimit", "6"));
        MainActivity main = tab(R.id.rb_person);
        tap(main, R.id.imagebutton_borrowmoney);
        final MyLoanMoneyActivity loans = next(main, MyLoanMoneyActivity.class);
        final LinearLayout applying = (LinearLayout) loans.findViewById(R.id.linearlayout_loaning);
        // The list fills asynchronously; waiting for the first child and then asserting exactly
        // one shows that the draft row is left out.
        waitFor(5000, () -> applying.getChildCount() > 0);
        assertEquals(1, applying.getChildCount());
        assertEquals("申请金额￥50000元", text(applying.getChildAt(0), R.id.textview_center));
        // The repaying row shows repaySumPrincipal, 216000, not its approveAmt of 200000.
        assertEquals("还款总额￥216000元", text(((LinearLayout) loans.findViewById(R.id.linearlayout_repaying)).getChildAt(0), R.id.textview_center));
        LinearLayout finished = (LinearLayout) loans.findViewById(R.id.linearlayout_repay_finish);
        // The closed row shows its approveAmt, 30000.
        assertEquals("结清总额￥30000元", text(finished.getChildAt(0), R.id.textview_center));
        // The finished-loans button leaves the settled section visible.
        tap(loans, R.id.button_repay_finish);
        assertEquals(View.VISIBLE, finished.getVisibility());

        // button_quit opens the applying list; its first row repeats the submitted application's
        // loanAmt and applyDate.
        tap(loans, R.id.button_quit);
        ListView list = (ListView) next(loans, ApplayingMoneyActivity.class).findViewById(R.id.aplaying_list);
        // getView with a null convertView inflates a fresh row, so the row can be read without
        // laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("50000元", text(row, R.id.tv_moneytotal));
        assertEquals("2024-05-01", text(row, R.id.tv_applying_time));
        // button_hold opens the repaying list, whose row shows the planned instalment of 9000 and
        // the plan date.
        tap(loans, R.id.button_hold);
        list = (ListView) next(loans, RepayingMoneyActivity.class).findViewById(R.id.aplaying_list);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("9000元", text(row, R.id.tv_moneytotal_repay));
        assertEquals("2099-06-10", text(row, R.id.tv_applying_time));
    }

    /**
     * The id must name a TextView under parent, or getText is called on null.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void signingOutClearsTheUserAndMyLoansThenAskForALogin() throws Exception {
        logIn("13800000065");
        Context app = RuntimeEnvironment.getApplication();
        SignOutActivity signOut = Robolectric.buildActivity(SignOutActivity.class).setup().get();
        // The phone number appears with its middle four digits replaced by asterisks.
        assertEquals("138****0065", text(signOut.getWindow().getDecorView(), R.id.textview_customer_phone));
        tap(signOut, R.id.button_sign_out);
        // button_left confirms the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        // A confirmed sign-out removes userId from the save preferences, finishes the screen and
        // starts login.
        assertNull(app.getSharedPreferences("save", Context.MODE_PRIVATE).getString("userId", null));
        assertTrue(signOut.isFinishing());
        next(signOut, LoginActivity.class);

        // before is taken first, so the sign-out confirmation cannot be mistaken for the re-login
        // prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity loans = Robolectric.buildActivity(MyLoanMoneyActivity.class).setup().get();
        Dialog relogin = dialogAfter(before);
        assertEquals("登录信息出错,请重新登录", message(relogin));
        // The prompt's right button starts login from the loans screen.
        relogin.findViewById(R.id.button_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loans).getNextStartedActivity().getComponent().getClassName());

        // Logs in again to cover the second sign-out path, the person tab's exit button, which
        // clears the token but keeps MainActivity open.
        logIn("13800000065");
        MainActivity main = tab(R.id.rb_person);
        tap(main, R.id.imagebutton_exitlogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        assertNull(app.getSharedPreferences("save", Context.MODE_PRIVATE).getString("token", null));
        assertFalse(main.isFinishing());
        next(main, LoginActivity.class);
    }

    @Test
    public void aboutHelpFeedbackAndTheHotline() throws Exception {
        MainActivity main = tab(R.id.rb_person);
        tap(main, R.id.imagebutton_about);
        AboutActivity about = next(main, AboutActivity.class);
        // The function row opens the introduction screen.
        tap(about, R.id.linearlayout_function);
        next(about, IntroductionActivity.class);
        tap(about, R.id.linearlayout_attentionus);
        // The follow-us row opens the in-app web screen with the page address in the extra whose
        // key is the package-style string below.
        Intent weibo = shadowOf(about).getNextStartedActivity();
        assertEquals(BeldavikWebActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("http://weibo.com/u/1234567890", weibo.getStringExtra("com.beldavik.jiaduobao.web"));
        tap(about, R.id.linearlayout_contactus);
        // The contact row shows the hotline number as the dialog message.
        Dialog hotline = ShadowDialog.getLatestDialog();
        assertEquals("400-555-0100", message(hotline));
        // The left button starts ACTION_DIAL with a tel: URI for the same number, which opens the
        // dialer without placing the call.
        hotline.findViewById(R.id.button_left).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());

        tap(about, R.id.linearlayout_help);
        HelpAndFeedbackActivity help = next(about, HelpAndFeedbackActivity.class);
        // The second help row answers in a message dialog.
        tap(help, R.id.linearlayout_help2);
        assertEquals("您好,非常抱歉,不能用信用卡充值哦!", message(ShadowDialog.getLatestDialog()));
        tap(help, R.id.linearlayout_help5);
        FeedBackActivity feedBack = next(help, FeedBackActivity.class);
        ((EditText) feedBack.findViewById(R.id.edittext_feed_back)).setText("希望增加提醒");
        // The counter shows typed characters out of 200; the six characters typed give 6/200.
        assertEquals("6/200", text(feedBack.getWindow().getDecorView(), R.id.textview_num));
        // Submitting finishes the feedback screen.
        tap(feedBack, R.id.button_submit);
        assertTrue(feedBack.isFinishing());
    }

    @Test
    public void theUpdateEntryOffersANewerVersionAndDownloadsIt() throws Exception {
        MainActivity main = tab(R.id.rb_person);
        tap(main, R.id.imagebutton_updateversion);
        // With no appVersion row the check reports the app is current; null lets dialogAfter
        // accept the first message dialog.
        assertEquals("已是最新版本", message(dialogAfter(null)));

        // A row offering 1.2.0 makes the next check show the update offer.
        Store.insert("appVersion", new JSONObject().put("version", "1.2.0").put("minVersion", "1.0.0")
                .put("url", "http://api.example:9046/download/version/JiaDuoBao.apk"));
        Dialog before = ShadowDialog.getLatestDialog();
        tap(main, R.id.imagebutton_updateversion);
        Dialog offer = dialogAfter(before);
        assertEquals("有最新版本是否更新", message(offer));
        // Accepting enqueues exactly one DownloadManager request.
        offer.findViewById(R.id.button_right).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }
}
