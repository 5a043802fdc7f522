/*
 * Static helpers. Validation and number formatting delegate to Tools, the network check uses the
 * application context from BaseApplication and so needs no Context argument, and errors appear as
 * short toasts.
 */
package com.beldavik.jiaduobao.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.net.ResultError;
import com.beldavik.jiaduobao.utils.Tools;

/**
 * 版本、权限和输入校验
 */
public class AppUtils {

    /** 当前安装的版本名，取不到时为空串 */
    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package, so NameNotFoundException is not expected here; it
            // is caught because the API declares it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 按DecimalFormat的格式输出数字 */
    public static String formatDecimal(double value, String pattern) {
        return Tools.formatFloatNumber(value, pattern);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Only checks the permission; it does not request it.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 当前有可用的网络连接 */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and no active network gives null; both count as
        // offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNotEmpty(String text) {
        // True only for non-null strings of length one or more; whitespace-only text still counts
        // as not empty.
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValidName(String name) {
        return Tools.isName(name);
    }

    public static boolean isValidIdNumber(String idNumber) {
        return Tools.isCertificate(idNumber);
    }

    public static boolean isValidPhone(String phone) {
        return Tools.isMobileNum(phone);
    }

    /** 提示请求失败的原因 */
    public static void showError(Context context, ResultError error) {
        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
