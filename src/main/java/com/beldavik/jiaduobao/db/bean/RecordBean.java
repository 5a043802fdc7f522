/*
 * Immutable row of the update-log table, built once with all five column values; besides the
 * integer id every column is kept as a string, and lastupdatetime stays as stored text rather than
 * being parsed.
 */
package com.beldavik.jiaduobao.db.bean;

/**
 * 更新日志表 tsclient_records 的一行
 */
public class RecordBean {

	private int id;
	private String tablename;
	private String type;
	private String lastupdatetime;
	private String flag;

	public RecordBean(int id, String tablename, String type,
			String lastupdatetime, String flag) {
		this.id = id;
		this.tablename = tablename;
		this.type = type;
		this.lastupdatetime = lastupdatetime;
		this.flag = flag;
	}

	public String getTablename() {
		return tablename;
	}

	public String getType() {
		return type;
	}

	public String getLastupdatetime() {
		return lastupdatetime;
	}

	public String getFlag() {
		return flag;
	}
}
