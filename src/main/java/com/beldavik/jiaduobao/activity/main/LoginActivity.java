/*
 * Login screen that validates phone and password, obtains a location, then posts the phone,
 * encoded password, device IMEI and address. The login button starts locationClient with this
 * activity as listener; onLocationReceived stops it and calls requestLogin, whose reply arrives in
 * onSuccess as event 10000. After parsing succeeds the screen finishes, first setting
 * RESULT_LOGIN_SUCCESS when it was started with the "MAIN" extra set to true. The last login name
 * saved in "ID_NAME" preferences is prefilled.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.base.BaseActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.AppConfig;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.PasswordEncoder;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.ScreenUtil;
import com.beldavik.jiaduobao.util.Validator;

import org.json.JSONException;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements BaseActivity.LocationListener, HttpCallback.ResponseListener
{
    EditText phoneInput;
    EditText passwordInput;
    Button loginButton;
    /**
     * True only when the starting intent has "MAIN" set to true; decides whether onSuccess sets a
     * result before finishing.
     */
    private boolean fromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        readIntentExtras();
        initLocation();
        initViews();
    }

    private void initViews()
    {
        ImageView imageView = (ImageView) findViewById(R.id.img_login_cancel);
        imageView.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        passwordInput = (EditText) findViewById(R.id.et_pw);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        TextView tv_forget_pw = (TextView) findViewById(R.id.tv_forget_pw);
        tv_forget_pw.setOnClickListener(this);
        TextView register = (TextView) findViewById(R.id.tv_register);
        findViewById(R.id.rl_whole).setOnClickListener(this);
        register.setOnClickListener(this);

        LoginInputWatcher watcher = new LoginInputWatcher(this);

        phoneInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);

        // A missing or empty saved name leaves the phone field blank.
        String userName = getSharedPreferences("ID_NAME", Context.MODE_PRIVATE)
                .getString("LOGIN_NAME", null);
        if (!TextUtils.isEmpty(userName))
        {
            phoneInput.setText(userName);
        }
    }

    private void readIntentExtras()
    {
        fromMain = getIntent().getBooleanExtra("MAIN", false);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_register: // 注册
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            // Tapping the background hides the soft keyboard.
            case R.id.rl_whole:
                KeyboardUtil.hideKeyboard(context, findViewById(R.id.rl_whole));
                break;

            case R.id.img_login_cancel:
                finish();
                break;

            case R.id.btn_login:
                // The phone is checked before the password, and each failure breaks out before any
                // location or network work starts.
                if (!Validator.isPhoneNumber(phoneInput.getText().toString()))
                {
                    Toast.makeText(context, getString(R.string.print_phone), Toast.LENGTH_LONG).show();
                    break;
                }

                if (!Validator.isValidPassword(passwordInput.getText().toString()))
                {
                    Toast.makeText(context, getString(R.string.print_pw), Toast.LENGTH_LONG).show();
                    break;
                }

                if (AppConfig.DEBUG)
                {
                    Log.i("TAG", "开始定位！");
                }
                // 先定位，定位结束后再请求登录
                PhotoPicker.showLoading(context, "");
                LocationClientOption option = new LocationClientOption();
                // Requests gcj02 coordinates in battery-saving mode with address lookup on, so
                // getAddrStr can supply the login address.
                option.setCoorType("gcj02");
                option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                option.setIsNeedAddress(true);
                locationClient.setLocOption(option);
                // The listener is set before starting so the result reaches onLocationReceived.
                setLocationListener(this);
                locationClient.start();
                break;
            case R.id.tv_forget_pw:
                startActivity(new Intent(context, RetrievePasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode)
    {

    }

    @Override
    public void onSuccess(int requestCode, Header[] headers, String content, int event)
    {
        switch (event)
        {
            // A parse failure returns early, so the screen stays open instead of finishing.
            case 10000:
                try
                {
                    LoanJsonParser.parseLogin(content);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    return;
                }
                break;
        }

        // This runs for every successful response once the switch is done, unless parsing
        // threw.
        if (fromMain)
        {
            setResult(AppConstants.RESULT_LOGIN_SUCCESS);
        }
        finish();
    }

    @Override
    public void onFailure(int requestCode, Header[] headers, String content, Throwable error, int event)
    {

    }

    @Override
    public void onFinish(int requestCode)
    {

    }

    /**
     * Stops the client once a result arrives; a null location still logs in, sending an empty
     * address.
     */
    @Override
    public void onLocationReceived(BDLocation bdLocation)
    {
        // 停止定位
        locationClient.stop();
        PhotoPicker.dismissLoading();
        if (AppConfig.DEBUG)
        {
            Log.i("TAG", "定位结束！");
        }
        if (bdLocation != null)
        {
            if (AppConfig.DEBUG)
            {
                Log.i("TAG", "定位地址==！" + bdLocation.getAddrStr());
            }
            requestLogin(bdLocation.getAddrStr());
        } else
        {
            requestLogin("");
        }
    }

    /**
     * The password is passed through PasswordEncoder before sending, and the reply is routed to
     * onSuccess as event 10000.
     */
    private void requestLogin(String locationAddr)
    {
        RequestParams params = new RequestParams();
        params.put("phone", phoneInput.getText().toString());
        params.put("password", PasswordEncoder.encode(passwordInput.getText().toString()));
        params.put("imei", ScreenUtil.getImei((Context) this));
        params.put("loginAddress", locationAddr);
        post("https://app.example:9047/mortgage_app/appUser!login.action", params,
                new HttpCallback(this, this, 10000));
    }
}
