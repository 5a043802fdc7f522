/*
 * Runs the launch-time version check. onCreate sends the version name to the version endpoint
 * under request tag 10026. A reply that carries data.must shows an update dialog, and the value of
 * must decides between the normal and the force listeners. Any other reply, including one that
 * does not parse, posts DelayedStartRunnable after one second. A failed request posts
 * RetryStartRunnable after one second, and both posts go through the shared handler.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.util.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动
 *
 */
public class StartPageActivity extends BaseActivity implements HttpCallback.ResponseListener{

    BaseApplication application;

    /**
     * The handler is created while the activity is constructed on the main thread, so it binds to
     * the main looper and the posted runnables run there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        application = (BaseApplication)getApplication();

        // Each creation of the activity sends exactly one version request.
        checkVersion();
    }

    @Override
    public void onClick(View view) {
    }

    void checkVersion() {

        RequestParams params = new RequestParams();
        params.put("version",  KeyboardUtil.getVersionName(context));
        sendRequest("https://app.example:9047/mortgage_app/appVersion!getVersion.action", params,
                new HttpCallback(context, this, 10026));
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, int requestCode) {

        switch (requestCode){

            case 10026:
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // If "data" or "must" is missing, no dialog is shown and the start continues
                    // via DelayedStartRunnable after 1 s.
                    if (jsonObject.has("data")){
                        jsonObject = jsonObject.getJSONObject("data");

                        if (jsonObject.has("must")){
                            // Only the exact string "0" picks the normal listeners. Any other
                            // value, such as "1" or "", picks the force-update pair. The dialog
                            // text and buttons are the same in both cases; only the listeners
                            // change.
                            if ("0".equals(jsonObject.getString("must")))
                            {
                                KeyboardUtil.getInstance().showDialog(this, "温馨提示", "有最新版本是否更新",
                                        "取消", "更新", new UpdateConfirmListener(this), new UpdateCancelListener(this));

                            } else {
                                KeyboardUtil.getInstance().showDialog(this, "温馨提示", "有最新版本是否更新",
                                        "取消", "更新", new ForceUpdateConfirmListener(this),  new ForceUpdateCancelListener(this));

                            }

                        } else {
                            handler.postDelayed(new DelayedStartRunnable(this), 1000L);
                        }
                    } else {
                        handler.postDelayed(new DelayedStartRunnable(this), 1000L);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON parse error also continues via DelayedStartRunnable, after 1 s.
                    handler.postDelayed(new DelayedStartRunnable(this), 1000L);
                }

                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t, int requestCode) {
        // Every failure takes this path, whatever the status code, and there is no dialog.
        handler.postDelayed(new RetryStartRunnable(this), 1000L);

    }

    @Override
    public void onFinish(int requestCode) {

    }
}
