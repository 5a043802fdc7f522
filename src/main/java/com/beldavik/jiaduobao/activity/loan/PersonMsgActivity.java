/*
 * Collects a loan applicant's personal details and one contact person, checks them, and posts them
 * to the loan-application endpoint. onCreate reads the loan code from the intent, the marital and
 * contact-relation option lists from StandardDao, and a saved application draft stored as JSON
 * under "LonApp" in SpUtils. When that draft already has finishPerson "1", the form is refilled
 * from it. Tapping the toolbar's right text runs the checks in a fixed order. If all of them pass,
 * the form is sent with finishPerson "1", so a later visit finds it filled in. A successful reply
 * for request code 10005 is parsed and then closes the screen.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.DBStandardEntity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.StandardDao;
import com.beldavik.jiaduobao.util.Validator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 *
 */
public class PersonMsgActivity extends BaseActivity implements HttpCallback.ResponseListener {

    /**
     * Read from the intent extra "LOAN_CODE" in loadData and sent unchanged as the "pawn"
     * parameter.
     */
    private String loanCode;
    /**
     * Option lists shown by the pickers; populateForm also searches them to turn stored codes back
     * into entries that carry display names.
     */
    List<DBStandardEntity> maritalOptions;
    List<DBStandardEntity> contactOptions;
    /**
     * Null means nothing is chosen yet; submit refuses while either one is null, and their codes
     * are what is sent as "marry" and "contactRelation".
     */
    DBStandardEntity selectedMarital;
    DBStandardEntity selectedContact;
    private EditText nameEdit;
    TextView maritalView;
    private EditText idEdit;
    private EditText phoneEdit;
    private EditText liveAddrEdit;
    private EditText workAddrEdit;

    private EditText salaryEdit;
    private EditText contactsEdit;
    TextView contactsView;
    private EditText contactsPhoneEdit;
    /**
     * Fetched again from getUserInfo on each submit rather than once at start-up.
     */
    private UserInfo userInfo;
    /**
     * Draft read from preferences in loadData; stays null when the stored string is empty, is the
     * literal "null", or is not valid JSON.
     */
    private LoanApplication loanApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_msg);

        // loadData must run before populateForm, which reads the option lists and the draft;
        // bindViews must also come first, because populateForm writes into the views it looks up.
        loadData();
        initToolbar();
        this.bindViews();
        this.populateForm();
    }

    private void populateForm() {
        // Only a draft whose personal section was already submitted (finishPerson "1", the value
        // this screen sends) refills the form; otherwise every field starts empty.
        if (loanApplication == null || !"1".equals(loanApplication.getFinishPerson())) {
            return;
        }
        nameEdit.setText(loanApplication.getCustomerName());
        // The probe entity carries only the stored code and an empty name; the first list entry it
        // equals is kept, so the label shown comes from the option list.
        for (DBStandardEntity entity : maritalOptions) {
            if (entity.equals(new DBStandardEntity(loanApplication.getMarry(), ""))) {
                selectedMarital = entity;
                break;
            }
        }
        for (DBStandardEntity entity : contactOptions) {
            if (entity.equals(new DBStandardEntity(loanApplication.getContactRelation(), ""))) {
                selectedContact = entity;
                break;
            }
        }
        // When no option matches the stored code, the selection stays null and the label stays
        // blank, so submit will ask for a choice again.
        if (selectedMarital != null) {
            maritalView.setText(selectedMarital.getName());
        }
        idEdit.setText(loanApplication.getCertId());
        phoneEdit.setText(loanApplication.getPhone());
        liveAddrEdit.setText(loanApplication.getLiveAddress());
        workAddrEdit.setText(loanApplication.getCompany());
        salaryEdit.setText(loanApplication.getSalaryAmt());
        contactsEdit.setText(loanApplication.getContactName());
        if (selectedContact != null) {
            contactsView.setText(selectedContact.getName());
        }
        contactsPhoneEdit.setText(loanApplication.getContactPhone());
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("个人信息");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));

        TextView rightText = (TextView) findViewById(R.id.tv_right_arrow);
        rightText.setText("完成");
        rightText.setOnClickListener(this);
    }

    private void bindViews() {
        // Clicks on the outer layout go to onClick, which hides the keyboard when the user taps
        // outside a field.
        findViewById(R.id.ll_whole).setOnClickListener(this);
        this.nameEdit = (EditText) findViewById(R.id.et_name);
        this.maritalView = (TextView) findViewById(R.id.tv_marital);
        maritalView.setOnClickListener(this);
        this.idEdit = (EditText) findViewById(R.id.et_id);
        this.phoneEdit = (EditText) findViewById(R.id.et_phone);
        this.liveAddrEdit = (EditText) findViewById(R.id.et_live_addr);
        this.workAddrEdit = (EditText) findViewById(R.id.et_work_addr);

        this.salaryEdit = (EditText) findViewById(R.id.et_salary);
        this.contactsEdit = (EditText) findViewById(R.id.et_contacts);
        this.contactsView = (TextView) findViewById(R.id.tv_contacts);
        contactsView.setOnClickListener(this);
        this.contactsPhoneEdit = (EditText) findViewById(R.id.et_contacts_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                break;
            case R.id.tv_marital:
                // Each picker branch hides the keyboard first, then opens the picker over its own
                // option list, anchored on the same outer layout.
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, maritalOptions, findViewById(R.id.ll_whole), new MaritalPickerListener(this));
                break;
            case R.id.tv_contacts:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.ll_whole));
                PhotoPicker.getInstance().show(context, contactOptions, findViewById(R.id.ll_whole), new ContactPickerListener(this));
                break;
            case R.id.tv_right_arrow:
                // Checks run top to bottom and stop at the first failure, which shows one toast. A
                // failed name, ID, phone or contact-phone check also clears that field, while
                // empty addresses, a low salary or a missing selection leave the text as typed.
                if (!Validator.isValidName(nameEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.name_warm), Toast.LENGTH_SHORT).show();
                    nameEdit.getText().clear();
                } else if (this.selectedMarital == null) {
                    Toast.makeText(context, getString(R.string.marry_warm), Toast.LENGTH_SHORT).show();
                } else if (!Validator.isValidIdCard(idEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.id_warm), Toast.LENGTH_SHORT).show();
                    idEdit.getText().clear();
                } else if (!Validator.isPhoneNumber(phoneEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.print_phone), Toast.LENGTH_SHORT).show();
                    phoneEdit.getText().clear();
                } else if (TextUtils.isEmpty(liveAddrEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.live_addr_warm), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(workAddrEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.work_addr_warm), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(salaryEdit.getText().toString()) || isSalaryBelowMinimum(salaryEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.salary_warm), Toast.LENGTH_SHORT).show();
                } else if (!Validator.isValidName(contactsEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.name_warm), Toast.LENGTH_SHORT).show();
                    contactsEdit.getText().clear();
                } else if (selectedContact == null) {
                    Toast.makeText(context, getString(R.string.contact_warm), Toast.LENGTH_SHORT).show();
                } else if (!Validator.isPhoneNumber(contactsPhoneEdit.getText().toString())) {
                    Toast.makeText(context, getString(R.string.contact_phone_warm), Toast.LENGTH_SHORT).show();
                    contactsPhoneEdit.getText().clear();
                } else if (phoneEdit.getText().toString().equals(contactsPhoneEdit.getText().toString())) {
                    Toast.makeText(context, "两个手机号相同，请确认后再次输入！", Toast.LENGTH_SHORT).show();
                    contactsPhoneEdit.getText().clear();
                } else {
                    try {
                        this.userInfo = getUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestParams params = new RequestParams();
                    params.put("userId", userInfo.getUserId());
                    params.put("token", userInfo.getToken());
                    // applyId is added only when the draft has a non-blank id that is not the
                    // literal text "null"; otherwise the request goes out without an applyId.
                    if (loanApplication != null && !TextUtils.isEmpty(loanApplication.getApplyId()) && !"null".equals(loanApplication.getApplyId())) {
                        params.put("applyId", loanApplication.getApplyId());
                    }
                    params.put("pawn", loanCode);
                    params.put("submitType", AppConstants.SUBMIT_TYPE);
                    params.put("customerName", nameEdit.getText().toString());     //姓名
                    // The ID number is upper-cased before sending, so a lowercase letter such as x
                    // is sent as X.
                    params.put("certId", idEdit.getText().toString().toUpperCase());           //身份证号
                    params.put("marry", selectedMarital.getCode());               //婚姻关系
                    params.put("phone", phoneEdit.getText().toString());          //手机号
                    params.put("liveAddress", liveAddrEdit.getText().toString()); //住宅地址
                    params.put("company", workAddrEdit.getText().toString());     //工作单位名
                    params.put("salaryAmt", salaryEdit.getText().toString());     //月入账额
                    params.put("contactName", contactsEdit.getText().toString()); //姓名
                    params.put("contactRelation", selectedContact.getCode());   //与客户关系
                    params.put("contactPhone", contactsPhoneEdit.getText().toString());            //手机号
                    params.put("finishPerson", "1");                      // 用户信息提交完成
                    // The request code 10005 given to HttpCallback is the one onSuccess switches
                    // on.
                    sendRequest("https://api.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new HttpCallback(context, this, 10005));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses with Double.valueOf, so "999.5" gives true, while "1000" and "1e3" give false. Text
     * such as "abc" throws NumberFormatException and also counts as below the minimum.
     */
    private static boolean isSalaryBelowMinimum(String text) {
        try {
            return Double.valueOf(text) < 1000;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void loadData() {
        loanCode = getIntent().getStringExtra("LOAN_CODE");
        maritalOptions = StandardDao.getInstance(context).getMarryList();
        contactOptions = StandardDao.getInstance(context).getContactRelationList();
        try {
            String mLonApp = SpUtils.getString(context, "LonApp");
            // An empty stored value and the literal string "null" are both treated as having no
            // draft, which leaves loanApplication null.
            if (!TextUtils.isEmpty(mLonApp) && !"null".equals(mLonApp)) {
                JSONObject obj = new JSONObject(mLonApp);
                loanApplication = LoanJsonParser.parseLoanApplication(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String body, int requestCode) {
        switch (requestCode) {
            case 10005:
                try {
                    // parseSubmitResult gets the raw body and the context; finish runs only if it
                    // returns without a JSONException, so a malformed reply leaves the screen
                    // open.
                    LoanJsonParser.parseSubmitResult(body, context);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String body, Throwable error, int requestCode) {

    }

    @Override
    public void onFinish(int requestCode) {

    }

}
