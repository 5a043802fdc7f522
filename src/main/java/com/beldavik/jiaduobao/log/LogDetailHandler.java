/*
 * Appends detail log lines to a per-day file once started and given a path; before startDetailLog,
 * after stopDetailLog, or with no path, logToFile does nothing.
 */
package com.beldavik.jiaduobao.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 详细日志：打开后每条日志追加到当天的 detail 日志文件
 */
public class LogDetailHandler {
    private static final String[] LEVELS = { "D", "I", "W", "E" };
    private String mPath;
    private boolean mStarted = false;

    public void setPath(String path) {
        mPath = path;
    }

    public void startDetailLog() {
        mStarted = true;
    }

    public void stopDetailLog() {
        mStarted = false;
    }

    /**
     * Synchronized so concurrent callers don't interleave lines; the file is reopened in append
     * mode on each call.
     */
    public synchronized void logToFile(int level, String tag, String msg) {
        if (!mStarted || mPath == null) {
            return;
        }
        try {
            File dir = new File(mPath);
            dir.mkdirs();
            FileWriter writer = new FileWriter(new File(dir, "detail-" + DateTime.getDate() + ".log"), true);
            try {
                // level indexes LEVELS, so it must be 0 to 3 (D, I, W, E); any other value throws
                // ArrayIndexOutOfBoundsException.
                writer.write(DateTime.getDateTime() + " " + LEVELS[level] + "/" + tag + ": " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
