/*
 * Holds one failure message, set once by the constructor and read back unchanged through
 * getMessage.
 */
package com.beldavik.jiaduobao.net;

/**
 * ApiClient 请求的失败原因：服务器的提示或网络错误
 */
public class ResultError {

    private String message;

    public ResultError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
