/*
 * Log-file helpers: read a file fully into memory, gzip a file in place, and post raw bytes over
 * HTTP on a background thread; reading and compressing share one buffered copy loop. Failures are
 * printed and swallowed, so callers get no error signal: a read returns whatever was copied so
 * far, and a failed compression leaves the source file in place.
 */
package com.beldavik.jiaduobao.log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * 日志文件的读取、压缩和上传
 */
public class FileTools {

    /**
     * A missing file yields an empty array rather than an exception; a read error midway yields
     * the bytes read up to that point.
     */
    public static byte[] ReadByByte(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /** 在后台线程把日志内容 POST 到 url */
    public static void SenByteViaNet(final byte[] data, final String url) {
        // Returns at once; the caller never learns whether the upload succeeded.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    try {
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                        // Reading the response code makes the request complete before the
                        // connection is dropped.
                        connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** 把 dir 下的 fileName 压缩为 fileName.gz，并删除原文件 */
    public static void doCompressFile(String dir, String fileName) {
        File source = new File(dir, fileName);
        try {
            InputStream in = new FileInputStream(source);
            try {
                File target = new File(dir, fileName + ".gz");
                FileOutputStream fileOut = new FileOutputStream(target);
                boolean done = false;
                try {
                    OutputStream out = new GZIPOutputStream(fileOut);
                    copy(in, out);
                    // Closing the gzip stream writes its trailer; done is set only after that, so
                    // a failure mid-write deletes the partial .gz file.
                    out.close();
                    done = true;
                } finally {
                    fileOut.close();
                    if (!done) {
                        target.delete();
                    }
                }
            } finally {
                in.close();
            }
            // Reached only after compression succeeded and the input is closed; any IOException
            // skips this delete.
            source.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        // read returns -1 at end of stream; with a non-empty buffer a blocking stream does not
        // return 0, so > 0 ends the loop only at the end.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
    }
}
