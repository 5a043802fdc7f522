/*
 * Mutable state of one photo slot, keyed by a docId fixed at construction; hadUpload and obj are
 * set independently, so callers must set both to keep them consistent.
 */
package com.beldavik.jiaduobao.loan;

import org.json.JSONObject;

/**
 * 资料照片的一个上传位：资料类型(docId)、提示用的名称、是否已上传、服务器返回的附件信息(提交时原样发送)、
 * 预览地址，以及照片来自相机还是相册
 */
public class UploadManager {
	private String docId;
	private String name;
	private boolean hadUpload;
	/**
	 * The object given is kept by reference, not copied, and later sent back as is.
	 */
	private JSONObject obj;
	private String url;
	private boolean fromCamera;

	public UploadManager(String docId) {
		this.docId = docId;
	}

	public String getDocId() {
		return docId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHadUpload() {
		return hadUpload;
	}

	public void setHadUpload(boolean hadUpload) {
		this.hadUpload = hadUpload;
	}

	public JSONObject getObj() {
		return obj;
	}

	public void setObj(JSONObject obj) {
		this.obj = obj;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFromCamera(boolean fromCamera) {
		this.fromCamera = fromCamera;
	}
}
