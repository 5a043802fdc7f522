/*
 * Immutable announcement record: title, content and creation time are fixed by the constructor and
 * only read back, with the time kept as unparsed text.
 */
package com.beldavik.jiaduobao.bean;

/**
 * 公告
 */
public class Notice {
    private String title;
    private String content;
    private String createTime;

    public Notice(String title, String content, String createTime) {
        this.title = title;
        this.content = content;
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
