/*
 * Keeps one logger per id in a static map and creates each one on first request. Every message
 * goes to logcat, and those at or above the level threshold are also handed to the instance's own
 * detail handler for writing to file. Paths are built lazily from the id: a base folder on
 * external storage, or in the data directory when storage is not mounted, plus a per-id subfolder
 * for detail logs. Crash logging uses the shared LogCrashHandler with the base folder. The static
 * switches toggle detail logging on every instance registered so far, and the send methods scan
 * the folders for matching files.
 */
package com.beldavik.jiaduobao.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 日志输出的API
 */
public class LogApi {
    // 懒汉式实现单例模式
    private static Map<String, Object> mLogApiIdMap = new HashMap<String, Object>();
    /**
     * The id under which this instance is stored in the map; it also names its detail log
     * subfolder.
     */
    private String mLogApiId = null;

    /**
     * Base log folder path; it stays empty until SetLogSavePath runs, and its length is used as
     * the "path already set" check.
     */
    private StringBuilder mLogDirStrBld = new StringBuilder();
    /**
     * Per-id detail folder path; it stays empty when the id has one character or fewer.
     */
    private StringBuilder mDetailLogDirStrBld = new StringBuilder();

    // 日志单例句柄
    private LogCrashHandler mCrashLogHandler = null;
    /**
     * One detail handler per instance, while the crash handler is the shared singleton.
     */
    private LogDetailHandler mDetailLogHandler = null;

    // 日志等级
    private int mLogLevel = 0;

    // 构造
    private LogApi() {
        mLogApiId = "";
        mCrashLogHandler = LogCrashHandler.getInstance();
        mDetailLogHandler = new LogDetailHandler();
    }

    private LogApi(String id) {
        mLogApiId = id;
        mCrashLogHandler = LogCrashHandler.getInstance();
        mDetailLogHandler = new LogDetailHandler();
    }

    // 静态工厂方法
    public static synchronized LogApi getInstance() {
        // The no-argument form always returns the instance stored under "default".
        return getInstance("default");
    }

    /**
     * Synchronized so that checking and inserting into the shared map happen together; repeated
     * calls with one id return the same object.
     */
    public static synchronized LogApi getInstance(String id) {
        if (!mLogApiIdMap.containsKey(id)) {
            mLogApiIdMap.put(id, new LogApi(id));
        }

        return (LogApi) mLogApiIdMap.get(id);
    }

    public String getId() {
        return mLogApiId;
    }

    // 日志无须限定目录时由内部子系统分配目录
    public void SetLogSavePath(String dirName) {
        // Both builders are cleared first, so each call builds them afresh.
        mLogDirStrBld.setLength(0);
        mDetailLogDirStrBld.setLength(0);
        // The base directory is the external storage root plus "beldavikClient" when storage is
        // mounted, otherwise the data directory plus "beldavikClient".
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            mLogDirStrBld
                    .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator).append("beldavikClient");
        } else {
            mLogDirStrBld
                    .append(Environment.getDataDirectory().getAbsolutePath())
                    .append(File.separator).append("beldavikClient");
        }

        // Only names longer than one character get a detail path; for example "a" leaves it empty.
        if (dirName.length() > 1) {
            mDetailLogDirStrBld.append(mLogDirStrBld).append(File.separator)
                    .append(dirName);
        }

        Log.i("Detail Log Dir : ", mDetailLogDirStrBld.toString());
        // Only the detail folder is created; the base folder exists only as its parent.
        File dir = new File(mDetailLogDirStrBld.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    // 系统异常日志控制
    public void turnCrahLogOn(Context context) {
        // The path is built lazily from the id. For example, id "default" gives a detail directory
        // of base/beldavikClient/default.
        if (mLogDirStrBld.length() < 1) {
            // Base and detail paths are built from the id when no base path is set yet.
            SetLogSavePath(mLogApiId);
        }

        // The crash handler gets the base folder, not the per-id subfolder, so crash files from
        // every id share one place.
        mCrashLogHandler = LogCrashHandler.getInstance();
        mCrashLogHandler.setCrashLogSavePath(mLogDirStrBld.toString());
        mCrashLogHandler.init(context);
    }

    public void SetCrashDialog(String crashInfo) {
        mCrashLogHandler = LogCrashHandler.getInstance();
        mCrashLogHandler.setCrashDialog(crashInfo);
    }

    public void IsShowPhoneInfo(boolean isShow) {
        mCrashLogHandler = LogCrashHandler.getInstance();
        mCrashLogHandler.setIsShowPhoneInfo(isShow);
    }

    // 系统详细日志控制，全开全关
    static public void turnAllDetailLogOn() {
        // Walks only the instances created so far; an id first requested later starts with detail
        // logging off.
        Map.Entry<String, Object> entry = null;
        LogApi value = null;
        Iterator<Map.Entry<String, Object>> iter = mLogApiIdMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            entry = iter.next();
            value = (LogApi) entry.getValue();
            value.turnDetailLogOn();
        }
    }

    static public void turnAllDetailLogOff() {
        Map.Entry<String, Object> entry = null;
        LogApi value = null;
        Iterator<Map.Entry<String, Object>> iter = mLogApiIdMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            entry = (Map.Entry<String, Object>) iter.next();
            value = (LogApi) entry.getValue();
            value.turnDetailLogOff();
        }
    }

    // 系统详细日志控制，单独控制
    public void turnDetailLogOn() {
        // Tests the detail path, so an id of one character or fewer rebuilds both paths on every
        // call.
        if (mDetailLogDirStrBld.length() < 1) {
            SetLogSavePath(mLogApiId);
        }

        mDetailLogHandler.setPath(mDetailLogDirStrBld.toString());
        mDetailLogHandler.startDetailLog();
    }

    public void turnDetailLogOff() {
        mDetailLogHandler.stopDetailLog();
    }

    // 系统日志等级控制
    public void setLogLevel(int value) {
        // Sets the file threshold: a message is written when the threshold is at or below its
        // level (debug 0 up to error 3). For example, 2 writes warn and error to file, while debug
        // and info reach only logcat.
        mLogLevel = value;
    }

    // 日志输出 debug - error 4个级别
    public void debug(String tag, String msg) {
        if (mLogLevel <= 0) {
            mDetailLogHandler.logToFile(0, tag, msg);
        }

        // Logcat output happens at every level, whatever the threshold.
        Log.d(tag, msg);
    }

    public void info(String tag, String msg) {
        if (mLogLevel <= 1) {
            mDetailLogHandler.logToFile(1, tag, msg);
        }
        Log.i(tag, msg);
    }

    public void warn(String tag, String msg) {
        if (mLogLevel <= 2) {

            mDetailLogHandler.logToFile(2, tag, msg);
        }
        Log.w(tag, msg);
    }

    public void error(String tag, String msg) {
        if (mLogLevel <= 3) {
            mDetailLogHandler.logToFile(3, tag, msg);
        }
        Log.e(tag, msg);
    }

    public void sendCrashLog(String url) {
        // 批量发送崩溃日志
        File dir = new File(mLogDirStrBld.toString());
        // listFiles gives null when the folder is missing or cannot be read, so nothing is sent
        // then.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            // Every file whose name contains "crash" is read in full and sent to url on its own.
            if (files[i].getName().indexOf("crash") > -1) {
                FileTools.SenByteViaNet(FileTools.ReadByByte(files[i]), url);
            }
        }
    }

    public void sendDetailLog(String url) {
        File dir = new File(mDetailLogDirStrBld.toString());
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        int i = 0;
        for (i = 0; i < files.length; i++) {
            // Detail files not yet ending in a .gz form are compressed first, so each file's
            // content is present as a .gz file.
            if ((files[i].getName().indexOf("detail") > -1)
                    && (files[i].getName().indexOf(".gz") < 0)) {
                FileTools.doCompressFile(mDetailLogDirStrBld.toString(),
                        files[i].getName());
            }
        }

        Map<String, File> filesMap = new HashMap<String, File>();
        // The folder is listed again so that the .gz files made above are included.
        File[] filesC = dir.listFiles();
        if (filesC == null) {
            return;
        }
        for (i = 0; i < filesC.length; i++) {
            // indexOf(".gz") > 0 needs ".gz" after the first character, so a name that begins with
            // ".gz" is skipped.
            if ((filesC[i].getName().indexOf("detail") > -1)
                    && (filesC[i].getName().indexOf(".gz") > 0)) {
                // Keys come from the file's position in this listing, for example "File3" for the
                // fourth entry.
                filesMap.put("File" + Integer.toString(i), new File(
                        mDetailLogDirStrBld.toString(), filesC[i].getName()));
            }
        }
    }
}
