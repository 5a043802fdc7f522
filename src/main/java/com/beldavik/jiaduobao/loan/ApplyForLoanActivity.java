/*
 * A loan application form screen. onCreate binds the views, fills the two spinners from the
 * "marry" and "relatives" code lists, loads saved identity values, and then prefills every field
 * from shared preferences. Pressing next runs an ordered chain of checks. If they all pass,
 * commintApply posts the fields that creatParams gathers. When the server answers "success", the
 * returned fields are written back to shared preferences and the screen closes. Shared preferences
 * are both the source and the sink: most keys read by getApplyForLoanInformation are the ones
 * onSuccess writes, so reopening the screen shows the last submitted values.
 */
package com.beldavik.jiaduobao.loan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.SpinnerEx;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ApplyForLoanActivity extends BaseActivity {

    private Button mButtonNext;
    private Button mButtonPrevious;
    private TextView mTextViewTitle;
    private ImageView mImageViewRight;

    private EditText mEditTextName;
    private EditText mEditTextCertification;
    private EditText mEditTextPhone;
    private EditText mEditTextAddress;
    private EditText mEditTextWork;
    private EditText mEditTextSalary;
    private EditText mEditTextWeixin;
    private EditText mEditTextRelative;
    private EditText mEditTextPhoneRelative;

    private SpinnerEx<StandardCodeBean> mSpinnerExMaritalStatus;
    private SpinnerEx<StandardCodeBean> mSpinnerExRelatives;
    private String certId;
    /**
     * Filled by readUserInfo from the "IDNumber" and "IDName" entries. The next-button checks
     * compare the typed ID number and name against these when they hold a real value.
     */
    private String user_id;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applay_for_loan);
        initViews();
        // Must run after initViews, because it writes into the views that initViews looks up.
        getApplyForLoanInformation();
    }

    private void initViews() {
        mEditTextName = (EditText) findViewById(R.id.edittext_name);
        mEditTextCertification = (EditText) findViewById(R.id.edittext_cetification);
        mEditTextPhone = (EditText) findViewById(R.id.edittext_phone);
        mEditTextAddress = (EditText) findViewById(R.id.edittext_address);
        mEditTextWork = (EditText) findViewById(R.id.edittext_workaddress);
        mEditTextSalary = (EditText) findViewById(R.id.edittext_salary);
        mEditTextWeixin = (EditText) findViewById(R.id.edittext_weixin);
        mEditTextRelative = (EditText) findViewById(R.id.edittext_relatives);
        mEditTextPhoneRelative = (EditText) findViewById(R.id.edittext_phone_relatives);
        mButtonNext = (Button) findViewById(R.id.button_next);
        mButtonNext.setOnClickListener(this);
        mButtonPrevious = (Button) findViewById(R.id.button_previous);
        mButtonPrevious.setOnClickListener(this);
        mTextViewTitle = (TextView) findViewById(R.id.textview_top_title);
        mTextViewTitle.setText("借款申请");
        mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
        mImageViewRight.setOnClickListener(this);
        mSpinnerExMaritalStatus = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_marital_status);
        // The chosen item's code, not its display text, is what creatParams later sends as "marry"
        // or "contactRelation".
        mSpinnerExMaritalStatus.setData(StandardCodeManager.getInstance(mApplication).getStandardList("marry"));
        mSpinnerExRelatives = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_relatives);
        mSpinnerExRelatives.setData(StandardCodeManager.getInstance(mApplication).getStandardList("relatives"));
        findViewById(R.id.imageview_left).setOnClickListener(this);
        findViewById(R.id.apply_for_loan).setOnClickListener(this);
        // Called last in initViews, so the stored identity values are loaded before any click can
        // reach the checks.
        readUserInfo();
    }

    private void readUserInfo() {
        certId = getStringSharedPerferences("certId");
        user_id = getStringSharedPerferences("IDNumber");
        name = getStringSharedPerferences("IDName");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_right:
                actionCall();
                break;
            case R.id.button_previous:
                this.finish();
                break;
            case R.id.imageview_left:
                this.finish();
                break;
            case R.id.button_next:
                // The checks run top to bottom, and only the first failing one shows its dialog.
                // The user sees one message at a time, and commintApply runs only when every check
                // passes.
                if (!Tools.isName(mEditTextName.getText().toString())) {
                    createDialog("提示", "请输入真实的姓名", "确定", null);

                } else if (!Tools.isCertificate(mEditTextCertification.getText().toString())) {
                    createDialog("提示", "请输入您的真实身份证号", "确定", null);

                } else if (!TextUtils.isEmpty(name) && !("null".equals(name)) && !mEditTextName.getText().toString().equals(name)) {
                    createDialog("提示", "姓名必须与身份认证时姓名一致", "确定", null);

                } else if (!Tools.isMobileNum(mEditTextPhone.getText().toString())) {
                    createDialog("提示", "请输入正确的手机号码", "确定", null);
                } else if (mEditTextAddress.getText().toString().equals("")) {
                    createDialog("提示", "居住地址不能为空", "确定", null);

                } else if (mEditTextWork.getText().toString().equals("")) {
                    createDialog("提示", "工作单位不能为空", "确定", null);
                } else if (mEditTextSalary.getText().toString().equals("")) {
                    createDialog("提示", "月收入不能为空！", "确定", null);
                } else if (isBelowAmount(mEditTextSalary.getText().toString(), 1000)) {
                    createDialog("提示", "请输入您的真实收入", "确定", null);
                } else if (!Tools.isName(mEditTextRelative.getText().toString())) {
                    createDialog("提示", "请输入真实的联系人姓名", "确定", null);

                } else if (!Tools.isMobileNum(mEditTextPhoneRelative.getText().toString())) {
                    createDialog("提示", "请输入正确的联系人手机号", "确定", null);

                } else if (mEditTextRelative.getText().toString().equals(mEditTextName.getText().toString())) {
                    createDialog("提示", "借款人姓名与联系人姓名不能相同", "确定", null);

                } else if (mEditTextPhone.getText().toString().equals(mEditTextPhoneRelative.getText().toString())) {
                    createDialog("提示", "借款人手机号与联系人手机号不能相同", "确定", null);

                } else if (!TextUtils.isEmpty(user_id) && (!"null".equals(user_id)) && !mEditTextCertification.getText().toString().equals(user_id)) {
                    createDialog("提示", "身份证号必须与身份认证时号码一致", "确定", null);

                } else {
                    commintApply();
                }
                break;
            case R.id.apply_for_loan:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard for the window that holds the tapped view.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
        }

    }

    /**
     * Returns true when the text parses below min or does not parse at all. With min 1000, "1000"
     * gives false and "999.5" gives true.
     */
    private boolean isBelowAmount(String text, double min) {
        try {
            return Double.parseDouble(text) < min;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void commintApply() {
        // Connectivity is checked before the progress dialog appears, so no spinner is left
        // showing when offline.
        if (!Tools.isConnectingToInternet()) {
            createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
        } else {
            createProgressDialog("正在提交数据，请稍后");
            RequestParams params = creatParams();
            AsyncHttpsClient.post("https://api.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new AsyncHttpResponseHandler() {
                // Reused for each key in the loop below; it holds the value of the current key
                // only.
                private String save = "";

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    dismissProgress();
                    JSONObject response;
                    try {
                        response = new JSONObject(new String(arg2));
                        if (response.has("code")) {
                            if (response.getString("code").equals("success")) {
                                // For each key, a real value from "data" is saved. A missing or
                                // "null" certId falls back to the typed ID number. Any other
                                // missing key is saved as "", which clears a stale entry. For
                                // example, if "data" has no "applyId", "" is stored and the next
                                // creatParams omits applyId.
                                String[] form = new String[]{"applyId", "customerName", "certId", "marry", "phone", "liveAddress",
                                        "company", "salaryAmt", "contactName", "contactRelation", "contactPhone", "finishPerson"};
                                JSONObject data = response.getJSONObject("data");
                                for (int i = 0; i < form.length; i++) {
                                    if (data.has(form[i])) {
                                        save = data.getString(form[i]);
                                    } else {
                                        save = "";
                                    }
                                    if (save != null && !save.equals("") && !save.equals("null")) {
                                        saveSharedPreferences(form[i], save);
                                    } else if (form[i].equals("certId")) {
                                        saveSharedPreferences("certId", mEditTextCertification.getText().toString());
                                    } else {
                                        saveSharedPreferences(form[i], "");
                                    }
                                }
                                // The screen closes only on this success path; every other outcome
                                // leaves the form open for another try.
                                finish();
                            } else if (response.getString("code").equals("000001")) {
                                // The OK handler closes part of the activity stack through the
                                // application and opens the login screen.
                                createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
                                    @Override
                                    public void onClick() {
                                        mApplication.finishPartActivity();
                                        startTheActivity(LoginActivity.class);
                                    }
                                });
                            } else {
                                // Any other code shows the server's "message" text. A response
                                // with no "code" at all gets no dialog, though the progress dialog
                                // is already gone.
                                createDialog("提示", response.getString("message"), "确定", null);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged. The user sees no dialog,
                        // but the progress dialog was dismissed first.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable error) {
                    // Any transport or HTTP failure gets the same generic network message,
                    // whatever the status code.
                    dismissProgress();
                    createDialog("提示", "网络连接错误，请重试", "确定", null);

                }
            });
        }
    }

    /**
     * The credentials "userId" and "token" come from shared preferences, not from the form.
     * applyId is added only when a real one is stored, so a first submission leaves it out, and
     * the applyId saved from the response is sent on later submissions.
     */
    private RequestParams creatParams() {
        RequestParams params = new RequestParams();
        params.add("userId", getStringSharedPerferences("userId"));
        params.add("token", getStringSharedPerferences("token"));
        String applyId = getStringSharedPerferences("applyId");
        if (applyId != null && !applyId.equals("") && !applyId.equals("null")) {
            params.add("applyId", getStringSharedPerferences("applyId"));
        }
        params.add("pawn", getStringSharedPerferences("pawn"));
        params.add("submitType", "D0501");
        String name = mEditTextName.getText().toString();
        params.add("customerName", name);
        params.add("certId", mEditTextCertification.getText().toString());
        // Sends the code of the currently selected marital-status item. For the relation spinner
        // below, the same selected-code rule applies.
        params.add("marry", mSpinnerExMaritalStatus.getT().getCode());
        params.add("phone", mEditTextPhone.getText().toString());
        params.add("liveAddress", mEditTextAddress.getText().toString());
        params.add("company", mEditTextWork.getText().toString());
        params.add("salaryAmt", mEditTextSalary.getText().toString());
        params.add("wxAcount", mEditTextWeixin.getText().toString());
        params.add("contactName", mEditTextRelative.getText().toString());
        params.add("contactRelation", mSpinnerExRelatives.getT().getCode());
        params.add("contactPhone", mEditTextPhoneRelative.getText().toString());
        // "submitType" and "finishPerson" are fixed literals sent with every submission,
        // independent of the form.
        params.add("finishPerson", "1");
        return params;
    }

    /**
     * Every field is set from its stored key. wxAcount is prefilled even though onSuccess never
     * writes it.
     */
    private void getApplyForLoanInformation() {
        mEditTextName.setText(getStringSharedPerferences("customerName"));
        mEditTextCertification.setText(getStringSharedPerferences("certId"));
        mEditTextPhone.setText(getStringSharedPerferences("phone"));
        mEditTextAddress.setText(getStringSharedPerferences("liveAddress"));
        mEditTextWork.setText(getStringSharedPerferences("company"));
        mEditTextSalary.setText(getStringSharedPerferences("salaryAmt"));
        mEditTextWeixin.setText(getStringSharedPerferences("wxAcount"));
        mEditTextRelative.setText(getStringSharedPerferences("contactName"));
        mEditTextPhoneRelative.setText(getStringSharedPerferences("contactPhone"));
        // Each saved code is wrapped in a StandardCodeBean with an empty first argument and handed
        // to setSelectT to choose the spinner item.
        mSpinnerExMaritalStatus.setSelectT(new StandardCodeBean("", getStringSharedPerferences("marry")));
        mSpinnerExRelatives.setSelectT(new StandardCodeBean("", getStringSharedPerferences("contactRelation")));
    }
}
