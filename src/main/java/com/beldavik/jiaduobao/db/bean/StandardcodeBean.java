/*
 * Immutable row of the standard-code table: all six columns are set in the constructor, strings
 * kept as stored, and none changes afterward; the constructor's parameter order matches the field
 * order id, level, type, code, name, flag.
 */
package com.beldavik.jiaduobao.db.bean;

/**
 * 标准代码表 t_standard_code 的一行
 */
public class StandardcodeBean {

	private int id;
	private String level;
	private String type;
	private String code;
	private String name;
	private String flag;

	public StandardcodeBean(int id, String level, String type, String code,
			String name, String flag) {
		this.id = id;
		this.level = level;
		this.type = type;
		this.code = code;
		this.name = name;
		this.flag = flag;
	}

	public String getLevel() {
		return level;
	}

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getFlag() {
		return flag;
	}
}
