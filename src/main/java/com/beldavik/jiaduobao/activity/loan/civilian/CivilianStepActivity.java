/*
 * Shows a four-step progress page for a civilian-goods loan: personal details, item details, loan
 * details and images, followed by a final apply button. On each resume, loadStep rebuilds the
 * application from the JSON saved under "LonApp" and picks the current step from its status flags.
 * updateStep then enables and checks the matching radio buttons and sets the hint text. Tapping a
 * row opens that step's form only once its radio button is enabled, and the LOAN_CODE extra
 * decides which item-specific form opens. The apply button posts the application id and user
 * credentials, and the reply with tag 10005 shows a confirmation dialog.
 */
package com.beldavik.jiaduobao.activity.loan.civilian;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.loan.car.DialogOkListener;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.gold.GoldMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.gold.GoldUploadActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.luxury.LuxuryMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.other.OtherMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.watch.WatchMsgActivity;
import com.beldavik.jiaduobao.activity.loan.civilian.watch.WatchUploadActivity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CivilianStepActivity extends BaseActivity implements HttpCallback.ResponseListener {


    private RadioButton rbPerson;
    private RadioButton rbLoan;
    private RadioButton rbImg;
    private RadioButton rbComplete;
    private Button btnApply;
    /**
     * Progress step from 1 to 5. It stays 0 until a saved application is found, and it keeps its
     * old value when none of the checks in loadStep match; for 0, updateStep changes nothing.
     */
    private int currentStep;
    /**
     * 品类编码
     */
    private String loanCode;

    private TextView tvMsg1;
    private TextView tvMsg2;
    /**
     * Application parsed from the "LonApp" preference on each resume; its id is sent with the
     * apply request.
     */
    private LoanApplication loanApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_civilian_step);
        // initData must run first because initToolbar picks the title from loanCode, and the views
        // found by initView are needed by updateStep, which onResume calls after onCreate.
        initData();
        initToolbar();
        initView();

    }

    /**
     * 根据已保存的申请数据计算当前进度
     */
    private void loadStep() {
        try {
            // Each saved value counts as present only when it is non-empty and is not the literal
            // string "null".
            String lonApp = SpUtils.getString(context, "LonApp");
            String pm = SpUtils.getString(context, "pm");
            String other = SpUtils.getString(context, "other");
            String watch = SpUtils.getString(context, "watch");
            String luxury = SpUtils.getString(context, "luxury");
            if (!TextUtils.isEmpty(lonApp) && !"null".equals(lonApp)) {
                loanApp = LoanJsonParser.parseLoanApplication(new JSONObject(lonApp));
                // Saved details for any one item kind (other, watch, luxury or precious metal)
                // mark the item-details step as done, even if the saved application still says
                // otherwise.
                if ((!TextUtils.isEmpty(other) && !"null".equals(other)) || (!TextUtils.isEmpty(watch) && !"null".equals(watch)) || (!TextUtils.isEmpty(luxury) && !"null".equals(luxury)) || (!TextUtils.isEmpty(pm) && !"null".equals(pm))) {
                    loanApp.setCivilianStatus("1");
                }
                // The first matching check wins, in the order person, item, loan, images. For
                // example, personStatus "1", civilianStatus "0", loanStatus "0" and saved "pm"
                // data give civilianStatus "1" from the line above, and so step 3.
                if ("0".equals(loanApp.getPersonStatus())) {
                    currentStep = 1;
                } else if ("1".equals(loanApp.getPersonStatus()) && "0".equals(loanApp.getCivilianStatus())) {
                    currentStep = 2;
                } else if ("1".equals(loanApp.getCivilianStatus()) && "0".equals(loanApp.getLoanStatus())) {
                    currentStep = 3;
                } else if ("1".equals(loanApp.getLoanStatus()) && "0".equals(loanApp.getImageStatus())) {
                    currentStep = 4;
                } else if ("1".equals(loanApp.getImageStatus())) {
                    currentStep = 5;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so finishing a form and coming back moves the page forward.
        loadStep();
        updateStep(currentStep);
    }


    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //品类
        if ("D0206".equals(loanCode)) {
            toolbar.setTitle("贵金属");
        } else if ("D0205".equals(loanCode)) {
            toolbar.setTitle("名表");
        } else if ("D0207".equals(loanCode)) {
            toolbar.setTitle("奢侈品");
        } else if ("D0208".equals(loanCode)) {
            toolbar.setTitle("其他");
        }
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    /**
     * 初始化页面数据
     */
    private void initView() {
        tvMsg1 = (TextView) findViewById(R.id.tv_msg1);
        tvMsg2 = (TextView) findViewById(R.id.tv_msg2);


        LinearLayout llPerson = (LinearLayout) findViewById(R.id.ll_civilian_person);
        rbPerson = (RadioButton) findViewById(R.id.rb_person);
        // The activity itself handles every row and the apply button in onClick.
        llPerson.setOnClickListener(this);

        LinearLayout llLoan = (LinearLayout) findViewById(R.id.ll_civilian_loan);
        rbLoan = (RadioButton) findViewById(R.id.rb_loan);
        llLoan.setOnClickListener(this);

        LinearLayout llImg = (LinearLayout) findViewById(R.id.ll_civilian_img);
        rbImg = (RadioButton) findViewById(R.id.rb_img);
        llImg.setOnClickListener(this);

        LinearLayout llComplete = (LinearLayout) findViewById(R.id.ll_civilian_complete);
        rbComplete = (RadioButton) findViewById(R.id.rb_complete);
        llComplete.setOnClickListener(this);

        btnApply = (Button) findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
    }

    /**
     * 页面进度控制
     */
    private void updateStep(int step) {
        // Each step repeats the enabling of all earlier steps, so any step can be shown directly
        // after loading. Views are only enabled or checked here, never disabled or unchecked.
        switch (step) {
            case 1:
                rbPerson.setEnabled(true);
                tvMsg1.setText(getString(R.string.person_ms1));
                tvMsg2.setText(getString(R.string.person_ms2));
                break;
            case 2:
                rbPerson.setEnabled(true);
                rbPerson.setChecked(true);
                rbLoan.setEnabled(true);
                //民品基本信息
                tvMsg1.setText(getString(R.string.civilian_msg1));
                tvMsg2.setText(getString(R.string.civilian_msg2));
                break;
            case 3:
                rbPerson.setEnabled(true);
                rbPerson.setChecked(true);
                rbLoan.setEnabled(true);
                rbLoan.setChecked(true);
                // rbComplete belongs to the loan-details row and rbImg to the images row, so step
                // 3 opens loan details and step 4 opens the image upload.
                rbComplete.setEnabled(true);
                tvMsg1.setText(getString(R.string.civilian_loan_msg1));
                tvMsg2.setText(getString(R.string.civilian_loan_msg2));
                break;
            case 4:
                rbPerson.setEnabled(true);
                rbPerson.setChecked(true);
                rbLoan.setEnabled(true);
                rbLoan.setChecked(true);
                rbComplete.setEnabled(true);
                rbComplete.setChecked(true);
                rbImg.setEnabled(true);
                tvMsg1.setText(getString(R.string.civilian_upload_msg1));
                tvMsg2.setText(getString(R.string.civilian_upload_msg2));
                break;
            case 5:
                rbPerson.setEnabled(true);
                rbPerson.setChecked(true);
                rbLoan.setEnabled(true);
                rbLoan.setChecked(true);
                rbComplete.setEnabled(true);
                rbComplete.setChecked(true);
                rbImg.setEnabled(true);
                rbImg.setChecked(true);
                // Step 5 shows the completion icon beside the first message, hides the second
                // message and is the only step that enables the apply button.
                Drawable drawable = getResources().getDrawable(R.mipmap.tv_complete);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                tvMsg1.setCompoundDrawables(drawable, null, null, null);
                tvMsg1.setText(Html.fromHtml(getString(R.string.apply_ms1)));
                tvMsg2.setVisibility(View.GONE);
                btnApply.setEnabled(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_civilian_person:
                // A row opens its form only once updateStep has enabled or checked its radio
                // button, so later steps stay closed until earlier ones are done.
                if (rbPerson.isEnabled() || rbPerson.isChecked()) {
                    Intent intent = new Intent(context, CivilianPersonMsgActivity.class);
                    intent.putExtra("LOAN_CODE", loanCode);
                    startActivity(intent);
                }
                break;
            case R.id.ll_civilian_loan:
                if (rbLoan.isEnabled() || rbLoan.isChecked()) {
                    // The item form depends on the category; an unrecognised code opens nothing.
                    if ("D0206".equals(loanCode)) {
                        //贵金属信息
                        Intent intent = new Intent(context, GoldMsgActivity.class);
                        startActivity(intent);
                    } else if ("D0205".equals(loanCode)) {
                        //名表信息
                        Intent intent = new Intent(context, WatchMsgActivity.class);
                        startActivity(intent);
                    } else if ("D0207".equals(loanCode)) {
                        //奢侈品信息
                        Intent intent = new Intent(context, LuxuryMsgActivity.class);
                        startActivity(intent);
                    } else if ("D0208".equals(loanCode)) {
                        //其他信息
                        Intent intent = new Intent(context, OtherMsgActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_civilian_img:
                if (rbImg.isEnabled() || rbImg.isChecked()) {
                    // Precious metal and other share one upload screen, and watches and luxury
                    // goods share another; both receive the code in LOAN_CODE.
                    if ("D0206".equals(loanCode) || "D0208".equals(loanCode)) {
                        Intent intent = new Intent(context, GoldUploadActivity.class);
                        intent.putExtra("LOAN_CODE", loanCode);
                        startActivity(intent);
                    } else if ("D0205".equals(loanCode) || "D0207".equals(loanCode)) {
                        Intent intent = new Intent(context, WatchUploadActivity.class);
                        intent.putExtra("LOAN_CODE", loanCode);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_civilian_complete:
                if (rbComplete.isEnabled() || rbComplete.isChecked()) {
                    Intent intent = new Intent(context, CivilianLoanMsgActivity.class);
                    intent.putExtra("LOAN_CODE", loanCode);
                    startActivity(intent);
                }
                break;
            case R.id.btn_apply:
                try {
                    // Without user info no request is sent and nothing is shown.
                    UserInfo user = getUserInfo();
                    if (user == null) {
                        break;
                    }
                    RequestParams params = new RequestParams();
                    params.put("userId", user.getUserId());
                    params.put("token", user.getToken());
                    // loanApp is set only by loadStep, and updateStep enables this button only at
                    // step 5, which is reached only after an application has been parsed.
                    params.put("applyId", loanApp.getApplyId());
                    params.put("submitType", AppConstants.SUBMIT_TYPE_APPLY);
                    params.put("submitClient", AppConstants.SUBMIT_CLIENT);

                    // Tag 10005 routes the reply to the matching case in onSuccess.
                    sendRequest("https://api.loanapp.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
                            new HttpCallback(context, this, 10005));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }


    private void initData() {
        // Category code from the starting intent, passed on to the person, loan and upload
        // screens; it is null if the caller gave none.
        loanCode = getIntent().getStringExtra("LOAN_CODE");
    }


    @Override
    public void onStart(int reqCode) {

    }

    @Override
    public void onSuccess(int reqCode, Header[] headers, String content, int tag) {
        switch (tag) {
            // Only the apply reply is handled, and its content is not read; the dialog's OK button
            // is handled by a DialogOkListener given this activity.
            case 10005:
                KeyboardUtil.getInstance().showDialog(CivilianStepActivity.this, "提示", "您的借款申请资料已成功提交，稍后示例金融会和您联系。",
                        "确定", new DialogOkListener(this));
                break;
        }

    }

    @Override
    public void onFailure(int reqCode, Header[] headers, String content, Throwable t, int tag) {

    }

    @Override
    public void onFinish(int reqCode) {

    }
}
