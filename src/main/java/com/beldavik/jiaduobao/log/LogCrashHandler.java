/*
 * Process-wide singleton that, once init runs, becomes the default uncaught-exception handler
 * while remembering the previous one. On a crash it writes a timestamped log file under the
 * configured directory, optionally with device details, may show a toast, and then passes the
 * exception on to the previous handler so the normal crash handling still follows.
 */
package com.beldavik.jiaduobao.log;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 系统异常日志：未捕获的异常写入崩溃日志文件，再交给系统原来的处理
 */
public class LogCrashHandler implements Thread.UncaughtExceptionHandler {
    private static LogCrashHandler instance = new LogCrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mSavePath = "";
    private String mCrashDialog;
    private boolean mShowPhoneInfo = true;

    private LogCrashHandler() {
    }

    public static LogCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setCrashLogSavePath(String path) {
        mSavePath = path;
    }

    public void setCrashDialog(String crashInfo) {
        mCrashDialog = crashInfo;
    }

    public void setIsShowPhoneInfo(boolean isShow) {
        mShowPhoneInfo = isShow;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(mSavePath);
            dir.mkdirs();
            // The millisecond timestamp in the name gives each crash its own file.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            writer.println(DateTime.getDateTime());
            if (mShowPhoneInfo) {
                writer.println(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            }
            ex.printStackTrace(writer);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A toast needs a looper on the crashing thread, so threads without one skip it, as does
        // an unset message.
        if (mCrashDialog != null && mContext != null && Looper.myLooper() != null) {
            Toast.makeText(mContext, mCrashDialog, Toast.LENGTH_LONG).show();
        }
        // Null only when no handler was installed before init or init never ran; then nothing
        // further handles the crash.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
