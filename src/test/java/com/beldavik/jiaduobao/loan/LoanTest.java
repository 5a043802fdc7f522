/*
 * Runs whole loan applications as a user would, from a Home tile through the product page, the
 * step hub and each step screen, against the backend Store, then checks the submitted fields and
 * attachments. The static helpers, also used by LoanRulesTest, wrap the Robolectric mechanics. tap
 * idles the looper after a click, opened builds the screen a tap started, send waits for a step to
 * close, and dialog waits for the app dialog's message. fromGallery and fromCamera deliver a real
 * JPEG and wait for the slot's label to hide. Car and house loans use the five-step
 * LoanStepActivity, credit loans the four-step LoanStep4Activity.
 */
package com.beldavik.jiaduobao.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.CameraActivity;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.loandetail.CarLoanActivity;
import com.beldavik.jiaduobao.loandetail.HousingLoanActivity;
import com.beldavik.jiaduobao.loandetail.LoanLoanActivity;
import com.beldavik.jiaduobao.loandetail.PolicyLoanActivity;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.setup.MyLoanMoneyActivity;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import backend.Store;

/** Loans: apply from the Home tiles (car, house, mortgage, policy), the calculator, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest extends AppTestSupport {

    JSONObject user;

    /** A logged-in user; the code tables synced at the start. */
    @Before
    public void logInAndSync() throws Exception {
        // The carprice list filling up is taken as the end of the standard code sync, awaited up
        // to 5000 ms.
        user = logIn("13800000004");
        waitFor(5000, () -> !StandardCodeManager.getInstance(RuntimeEnvironment.getApplication())
                .getStandardList("carprice").isEmpty());
    }

    // ---- driving the screens ----

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the next line sees its
        // effects; answers from the backend may still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, and any text watcher reacts at once; the calculator assertions right
     * after a type call rely on that.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the SpinnerEx's list and taps the item shown as text. */
    static void pick(Activity a, int id, String text) {
        tap(a, id);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.my_spinner_list);
        // Items are compared by their String.valueOf text, and performItemClick passes the index
        // as both position and id; no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + text + " in the list");
    }

    /** The SpinnerEx's selected item as it shows it. */
    static String selected(Activity a, int id) {
        // The result goes through String.valueOf, so if getT returns null the result is the string
        // "null".
        return String.valueOf(((SpinnerEx<?>) a.findViewById(id)).getT());
    }

    /** The screen that a started, as the host starts it. */
    static <T extends Activity> T opened(Activity a, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened once; building with that intent passes its extras on as the host would.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T openStep(Activity hub, int step, Class<T> cls) {
        tap(hub, step);
        return opened(hub, cls);
    }

    /** Taps the button that sends the step and waits until the backend's answer closes the screen. */
    static void send(Activity a, int button) throws InterruptedException {
        tap(a, button);
        // A step screen closes once the backend has taken the step; the 5000 ms wait fails the
        // test when the step is refused or no answer comes.
        waitFor(5000, a::isFinishing);
    }

    /** The latest dialog's message once one shows. */
    static String dialog() throws InterruptedException {
        // All three conditions are needed: a dialog that exists, is showing and has
        // textview_dialog_message, so a latest dialog without that view or a dismissed one is not
        // read.
        waitFor(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_message)).getText().toString();
    }

    static String pref(String key) {
        // Reads the same "save" file the app and prefs write; returns null when the key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Home tile → product page → its "apply" → the step screen. */
    static Activity home(int tile, Class<? extends Activity> detail, Class<? extends Activity> hub) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The looper is idled once before tapping, so MainActivity's posted setup has run.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, tile);
        Activity product = opened(main, detail);
        tap(product, R.id.button_submit);
        return opened(product, hub);
    }

    /** Taps the slot, chooses the gallery and hands back a new picture of the device's MediaStore, as the gallery does. */
    static void fromGallery(Activity a, int slot) throws Exception {
        tap(a, slot);
        // The slot's tap opens a popup whose button_sdcard starts the gallery for a result.
        popupButton(R.id.button_sdcard);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a row makes the MediaStore assign a file path, read back from the DATA column;
        // the file there must hold real JPEG bytes, an 8 × 8 bitmap, for the app to read the
        // picture.
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor stored = a.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        stored.moveToFirst();
        File file = new File(stored.getString(0));
        stored.close();
        // The directories of the MediaStore path may not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery's answer reaches the requesting activity with RESULT_OK and the new row's
        // URI.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitUploaded(a, slot);
    }

    /** Taps the slot, chooses the camera, takes and keeps a picture on the camera screen. */
    static void fromCamera(Activity a, int slot) throws Exception {
        tap(a, slot);
        popupButton(R.id.button_camera);
        ShadowActivity.IntentForResult take = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), take.intent.getComponent().getClassName());
        // The camera screen needs the CAMERA permission, granted to the application before the
        // screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the host's camera hands over an empty picture: let the app decode it as an image
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        Activity camera = Robolectric.buildActivity(CameraActivity.class, take.intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) camera.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        // Each registered callback is told that the surface was created, which the preview needs
        // before takephoto is tapped.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        tap(camera, R.id.takephoto);
        // Taking the photo shows the confirm-or-retake panel; confirm finishes the camera screen
        // with a result.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_preview_confirm_or_not).getVisibility());
        tap(camera, R.id.confirm);
        assertTrue(camera.isFinishing());
        // The camera's result code and intent are passed back to the opener as the system would.
        shadowOf(a).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        waitUploaded(a, slot);
    }

    private static void popupButton(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The slot's label hides once the photo is uploaded and shown. */
    private static void waitUploaded(Activity a, int slot) throws InterruptedException {
        // Each photo slot imageview_x has a label textview_x, such as imageview_people_certificate
        // with textview_people_certificate, found by name at run time.
        String name = a.getResources().getResourceEntryName(slot).replace("imageview_", "textview_");
        View label = a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
        // The label becomes INVISIBLE, not GONE, once the photo is uploaded and shown, and that is
        // what is awaited.
        waitFor(5000, () -> label.getVisibility() == View.INVISIBLE);
    }

    /** The hub again after a step closed: 100 % enables "apply", whose dialog leads back to Main. */
    static void apply(Activity hub, String progress) throws InterruptedException {
        // The hub stays open while the step screens run, so onResume is called by hand to refresh
        // its progress.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(hub);
        assertEquals(progress, ((TextView) hub.findViewById(R.id.textview_step)).getText().toString());
        assertTrue(hub.findViewById(R.id.button_apply).isEnabled());
        tap(hub, R.id.button_apply);
        assertTrue(dialog().startsWith("您的借款申请资料已成功提交"));
        // The dialog's right button leads back to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user's one application of the product, submitted. */
    JSONObject submitted(String pawn) throws Exception {
        List<JSONObject> apps = Store.findAll("application", "userId", user.getString("id"));
        // Applications of other collateral types are dropped; exactly one must remain, and it must
        // be submitted.
        apps.removeIf(app -> !app.optString("pawn").equals(pawn));
        assertEquals(1, apps.size());
        assertEquals("submitted", apps.get(0).getString("status"));
        return apps.get(0);
    }

    static void assertFields(JSONObject app, String... keyValues) throws Exception {
        for (int i = 0; i < keyValues.length; i += 2) {
            // Arguments are key, value pairs, and the key is the assertion's message, so a failure
            // names the field.
            assertEquals(keyValues[i], keyValues[i + 1], app.getString(keyValues[i]));
        }
    }

    static void bankCardAndPerson(Activity hub, int bankStep, int personStep) throws Exception {
        Activity card = openStep(hub, bankStep, BindingBankcardActivity.class);
        // The values picked and typed here come back from the backend as listed in
        // BANK_AND_PERSON.
        pick(card, R.id.spinnerex_bank_name, "招商银行");
        type(card, R.id.edittext_bank_full_name, "苏州工业园区支行");
        type(card, R.id.edittext_bank_certification_code, "6225880212345678");
        send(card, R.id.button_commit);

        Activity person = openStep(hub, personStep, ApplyForLoanActivity.class);
        type(person, R.id.edittext_name, "张三");
        type(person, R.id.edittext_cetification, "320102199001011234");
        pick(person, R.id.spinnerex_marital_status, "已婚");
        type(person, R.id.edittext_phone, "13800000004");
        type(person, R.id.edittext_address, "苏州市工业园区星湖街1号");
        type(person, R.id.edittext_workaddress, "苏州某科技公司");
        type(person, R.id.edittext_salary, "8000");
        type(person, R.id.edittext_weixin, "zhangsan");
        type(person, R.id.edittext_relatives, "李四");
        pick(person, R.id.spinnerex_relatives, "配偶");
        type(person, R.id.edittext_phone_relatives, "13900000005");
        send(person, R.id.button_next);
    }

    /**
     * Labels picked on screen are stored as codes: 招商银行 as 0308, 已婚 as C0202 and 配偶 as C0102. The
     * other typed values are stored as typed; the applicant's own phone is not checked.
     */
    static final String[] BANK_AND_PERSON = {"bankCode", "0308", "bankName", "招商银行", "branchName", "苏州工业园区支行",
            "bankCardNum", "6225880212345678", "customerName", "张三", "certId", "320102199001011234", "marry", "C0202",
            "salaryAmt", "8000", "contactName", "李四", "contactRelation", "C0102", "contactPhone", "13900000005"};

    // ---- the jobs ----

    @Test
    public void aCarLoanGoesThroughItsFiveStepsWithPhotosFromTheCameraAndTheGallery() throws Exception {
        Activity hub = home(R.id.linearlayout_car, CarLoanActivity.class, LoanStepActivity.class);
        // The car tile leaves pawn D0201 in the prefs, and a fresh hub starts at 0%.
        assertEquals("D0201", pref("pawn"));
        assertEquals("0%", ((TextView) hub.findViewById(R.id.textview_step)).getText().toString());

        Activity pawn = openStep(hub, R.id.imageView1, MortgageActivity.class);
        pick(pawn, R.id.spinnerex_mortgage_papers, "押车");
        pick(pawn, R.id.spinnerex_mortgage_years, "3年");
        pick(pawn, R.id.spinnerex_mortgage_area, "江苏省");
        pick(pawn, R.id.spinnerex_mortgage_city, "苏州市");
        pick(pawn, R.id.spinnerex_area_or_brand, "宝马");
        pick(pawn, R.id.spinnerex_mortgage_price, "10-30万元");
        send(pawn, R.id.button_next);
        assertEquals("1", pref("finishPawn"));

        Activity loan = openStep(hub, R.id.imageView2, LoanMoneyActivity.class);
        type(loan, R.id.edittext_amount, "100000");
        pick(loan, R.id.spinnerex_paying_off_type, "等额本息");
        pick(loan, R.id.spinnerex_loan_time, "12期");
        // With 等额本息 over 12 terms, the car rate shows 1.6%.
        assertEquals("1.6%", ((TextView) loan.findViewById(R.id.textview_interest_rate)).getText().toString());
        pick(loan, R.id.spinnerex_use_way, "经营周转");
        send(loan, R.id.button_next);

        Activity docs = openStep(hub, R.id.imageView3, MortgageCarActivity.class);
        // One ID photo comes from the camera and five documents from the gallery, six attachments
        // in all.
        fromCamera(docs, R.id.imageview_people_certificate);
        for (int slot : new int[] {R.id.imageview_working_certificate, R.id.imageview_carregist_certificate,
                R.id.imageview_driving_certificate, R.id.imageview_purchase_invoice, R.id.imageview_insurance_policy}) {
            fromGallery(docs, slot);
        }
        send(docs, R.id.button_next);

        bankCardAndPerson(hub, R.id.imageView4, R.id.imageView5);
        apply(hub, "100%");

        JSONObject app = submitted("D0201");
        // Chosen labels arrive as codes and bare numbers: 3年 as havingYear 3, 江苏省 and 苏州市 as
        // 320000 and 320500, and 宝马 as brand 2. 10-30万元 becomes 10-30, 12期 becomes 12 and 1.6%
        // becomes 1.6, and every step flag is 1.
        assertFields(app, "pawn", "D0201", "loanType", "D0302", "havingYear", "3", "loanProvince", "320000",
                "loanCity", "320500", "brand", "2", "price", "10-30", "loanAmt", "100000", "interestRule", "B2002",
                "timeLimit", "12", "loanRate", "1.6", "loanPurpose", "D0602", "finishPawn", "1", "finishLoan", "1",
                "finishAttach", "1", "finishBankcard", "1", "finishPerson", "1");
        assertFields(app, BANK_AND_PERSON);
        assertEquals(6, app.getJSONArray("lonAttachList").length());
        // Each stored attachment file must hold bytes, so an upload that saved an empty file fails
        // here.
        for (JSONObject attachment : Store.findAll("attachment", "applyId", app.getString("id"))) {
            assertTrue(new File(attachment.getString("path")).length() > 0);
        }
        assertEquals(6, Store.findAll("attachment", "applyId", app.getString("id")).size());
    }

    @Test
    public void aHouseLoanGoesThroughTheSameStepsWithTheHouseFields() throws Exception {
        Activity hub = home(R.id.linearlayout_house, HousingLoanActivity.class, LoanStepActivity.class);
        assertEquals("D0202", pref("pawn"));

        Activity pawn = openStep(hub, R.id.imageView1, MortgageActivity.class);
        // For a house, the area-or-brand label reads 房屋面积 (house area).
        assertEquals("房屋面积", ((TextView) pawn.findViewById(R.id.textview_area_or_brand)).getText().toString());
        pick(pawn, R.id.spinnerex_mortgage_modern, "第二次抵押");
        pick(pawn, R.id.spinnerex_mortgage_years, "12年");
        pick(pawn, R.id.spinnerex_mortgage_area, "浙江省");
        pick(pawn, R.id.spinnerex_mortgage_city, "杭州市");
        pick(pawn, R.id.spinnerex_area_or_brand, "90-144平米");
        pick(pawn, R.id.spinnerex_mortgage_price, "300万元");
        send(pawn, R.id.button_next);
        // Reopening the collateral step shows the saved province and city again.
        pawn = openStep(hub, R.id.imageView1, MortgageActivity.class);
        assertEquals("浙江省 杭州市", selected(pawn, R.id.spinnerex_mortgage_area) + " " + selected(pawn, R.id.spinnerex_mortgage_city));

        Activity loan = openStep(hub, R.id.imageView2, LoanMoneyActivity.class);
        pick(loan, R.id.spinnerex_paying_off_type, "按月付息，到期还本");
        // 按月付息，到期还本 for a house defaults to 6 terms at 1.2%.
        assertEquals("6期 1.2%", selected(loan, R.id.spinnerex_loan_time) + " "
                + ((TextView) loan.findViewById(R.id.textview_interest_rate)).getText());
        Activity calc = openStep(loan, R.id.button_calculation, CalculationActivity.class);
        pick(calc, R.id.spinnerex_methods, "按月付息，到期还本");
        type(calc, R.id.edittext_money, "100000");
        // 1200.00 is the interest alone, 100000 × 1.2%.
        assertEquals("1200.00元", ((TextView) calc.findViewById(R.id.textview_money_month)).getText().toString());
        // Back on the amount screen, switching to 等额本息 with a 1500000 amount shows 1.1%, and the
        // stored term is 12.
        pick(loan, R.id.spinnerex_paying_off_type, "等额本息");
        type(loan, R.id.edittext_amount, "1500000");
        assertEquals("1.1%", ((TextView) loan.findViewById(R.id.textview_interest_rate)).getText().toString());
        pick(loan, R.id.spinnerex_use_way, "房屋装修");
        send(loan, R.id.button_next);

        Activity docs = openStep(hub, R.id.imageView3, MortgageHousingActivity.class);
        for (int slot : new int[] {R.id.imageview_people_certificate, R.id.imageview_single_certificate,
                R.id.imageview_house_certificate}) {
            fromGallery(docs, slot);
        }
        send(docs, R.id.button_next);

        bankCardAndPerson(hub, R.id.imageView4, R.id.imageView5);
        apply(hub, "100%");

        JSONObject app = submitted("D0202");
        // 第二次抵押 (second mortgage) is stored as houseMortgageMode B3602, and this house application
        // as loanType D0303.
        assertFields(app, "pawn", "D0202", "houseMortgageMode", "B3602", "loanType", "D0303", "havingYear", "12",
                "loanProvince", "330000", "loanCity", "330100", "square", "90-144", "price", "300", "loanAmt", "1500000",
                "timeLimit", "12", "loanRate", "1.1", "loanPurpose", "D0603");
        assertFields(app, BANK_AND_PERSON);
        assertEquals(3, app.getJSONArray("lonAttachList").length());
    }

    /** The 4-step credit loans: amount, province/city, term, purpose; their documents; bank card; person. */
    private void creditLoan(int tile, Class<? extends Activity> detail, String pawn, String amount, String term,
                            Class<? extends Activity> documents, int... slots) throws Exception {
        // The four-step hub has the amount, documents, bank card and person on imageView1 to
        // imageView4.
        Activity hub = home(tile, detail, LoanStep4Activity.class);
        assertEquals(pawn, pref("pawn"));
        assertEquals("0%", ((TextView) hub.findViewById(R.id.textview_step)).getText().toString());
        Activity loan = openStep(hub, R.id.imageView1, Loan4MoneyActivity.class);
        type(loan, R.id.edittext_amount, amount);
        pick(loan, R.id.spinnerex_paying_area, "上海市");
        pick(loan, R.id.spinnerex_loan_time, term);
        pick(loan, R.id.spinnerex_use_way, "个人消费");
        send(loan, R.id.button_next);

        Activity docs = openStep(hub, R.id.imageView2, documents);
        for (int slot : slots) {
            fromGallery(docs, slot);
        }
        send(docs, R.id.button_next);

        bankCardAndPerson(hub, R.id.imageView3, R.id.imageView4);
        apply(hub, "100%");

        JSONObject app = submitted(pawn);
        // 上海市 is stored as province 310000 and city 310100 from the one area picked, interestRule
        // is B2002 without a method being picked, and the term is stored without 期.
        assertFields(app, "pawn", pawn, "loanAmt", amount, "loanProvince", "310000", "loanCity", "310100",
                "interestRule", "B2002", "timeLimit", term.replace("期", ""), "loanPurpose", "D0601");
        assertFields(app, BANK_AND_PERSON);
        assertEquals(slots.length, app.getJSONArray("lonAttachList").length());
    }

    @Test
    public void aMortgageLoanGoesThroughTheFourStepsWithItsDocuments() throws Exception {
        creditLoan(R.id.linearlayout_motogage, LoanLoanActivity.class, "D0204", "300000", "36期",
                MortgageLoanActivity.class, R.id.imageview_people_certificate, R.id.imageview_house_certificate,
                R.id.imageview_contract_loan, R.id.imageview_owners_loan);
    }

    @Test
    public void aPolicyLoanGoesThroughTheFourStepsWithItsDocuments() throws Exception {
        creditLoan(R.id.linearlayout_policy, PolicyLoanActivity.class, "D0203", "20000", "24期",
                MortgagePolicyActivity.class, R.id.imageview_people_certificate, R.id.imageview_message_plicy);
    }

    @Test
    public void aPolicyLoanAfterAMortgageLoanStartsAtItsFirstStepAndMyLoansListsBoth() throws Exception {
        // Both test bodies run in one session; the policy run repeats creditLoan's 0% check, so
        // nothing from the mortgage application carries into its hub.
        aMortgageLoanGoesThroughTheFourStepsWithItsDocuments();
        aPolicyLoanGoesThroughTheFourStepsWithItsDocuments();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.rb_person);
        tap(main, R.id.imagebutton_borrowmoney);
        LinearLayout loans = (LinearLayout) opened(main, MyLoanMoneyActivity.class).findViewById(R.id.linearlayout_loaning);
        // My loans fills its list after a backend call; both applications appear in the order they
        // were made, with their amounts.
        waitFor(5000, () -> loans.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(new String[] {"申请金额￥300000元", "申请金额￥20000元"}[i],
                    ((TextView) loans.getChildAt(i).findViewById(R.id.textview_center)).getText().toString());
        }
    }

    @Test
    public void theCalculatorGivesTheMonthlyPaymentAndTotalWithTheLocalRates() throws Exception {
        Activity hub = home(R.id.linearlayout_policy, PolicyLoanActivity.class, LoanStep4Activity.class);
        Activity loan = openStep(hub, R.id.imageView1, Loan4MoneyActivity.class);
        Activity calc = openStep(loan, R.id.button_calculation, CalculationActivity.class);
        // With no amount entered, the results show --元.
        assertEquals("--元", ((TextView) calc.findViewById(R.id.textview_money_month)).getText().toString());
        type(calc, R.id.edittext_money, "100000");
        assertEquals("1.2%", ((TextView) calc.findViewById(R.id.textview_interestrate)).getText().toString());
        // Each month repays an equal share of principal plus flat interest on the whole amount:
        // 100000 / 12 + 100000 × 1.2% = 8333.33 + 1200 = 9533.33, and the total is 100000 + 12 ×
        // 1200 = 114400.00.
        assertEquals("9533.33元", ((TextView) calc.findViewById(R.id.textview_money_month)).getText().toString());
        assertEquals("114400.00元", ((TextView) calc.findViewById(R.id.textview_money_all)).getText().toString());
        pick(calc, R.id.spinnerex_year, "24期");
        // At 24 terms the rate is 1.1%: 100000 / 24 + 1100 = 4166.67 + 1100 = 5266.67, and the
        // total is 100000 + 24 × 1100 = 126400.00.
        assertEquals("5266.67元", ((TextView) calc.findViewById(R.id.textview_money_month)).getText().toString());
        assertEquals("126400.00元", ((TextView) calc.findViewById(R.id.textview_money_all)).getText().toString());
        // An empty amount and a lone decimal point both return the results to --元.
        type(calc, R.id.edittext_money, "");
        assertEquals("--元", ((TextView) calc.findViewById(R.id.textview_money_all)).getText().toString());
        type(calc, R.id.edittext_money, ".");
        assertEquals("--元", ((TextView) calc.findViewById(R.id.textview_money_month)).getText().toString());
    }

    @Test
    public void aStepSentWithAnExpiredTokenOrWithoutAUserOpensLogin() throws Exception {
        // Two ways to lose the session: false changes the token the backend holds for the user, so
        // the app's token no longer matches; true removes userId and token from the app's prefs.
        for (boolean loggedOut : new boolean[] {false, true}) {
            Activity hub = home(R.id.linearlayout_policy, PolicyLoanActivity.class, LoanStep4Activity.class);
            if (loggedOut) {
                RuntimeEnvironment.getApplication().getSharedPreferences("save", Context.MODE_PRIVATE).edit()
                        .remove("userId").remove("token").commit();
            } else {
                user.put("token", "logged-in-elsewhere");
            }
            Activity loan = openStep(hub, R.id.imageView1, Loan4MoneyActivity.class);
            type(loan, R.id.edittext_amount, "50000");
            tap(loan, R.id.button_next);
            // Either way the step is refused with the re-login dialog, its right button opens
            // LoginActivity, and finishLoan is not set.
            assertEquals("登录信息出错,请重新登录", dialog());
            ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(loan).getNextStartedActivity().getComponent().getClassName());
            assertFalse("1".equals(pref("finishLoan")));
        }
        // Neither attempt created an application for the user.
        assertTrue(Store.findAll("application", "userId", user.getString("id")).isEmpty());
    }
}
