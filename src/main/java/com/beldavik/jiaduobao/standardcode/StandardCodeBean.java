/*
 * Name-code pair for option lists. It is displayed by name and matched loosely, so a saved value
 * that holds only one of the two still finds its item.
 */
package com.beldavik.jiaduobao.standardcode;

/**
 * 标准代码表 t_standard_code 的一项：名称与代码
 */
public class StandardCodeBean {

	private String name;
	private String code;

	public StandardCodeBean() {
	}

	public StandardCodeBean(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** 列表和选择框里显示名称 */
	@Override
	public String toString() {
		return name;
	}

	/** 名称或代码相同即为同一项（空值不算）：保存的选项有的只记名称，有的只记代码 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StandardCodeBean)) {
			return false;
		}
		StandardCodeBean other = (StandardCodeBean) o;
		// For example, ("A","") equals ("A","x") by name, while ("","") equals nothing, not even
		// itself, because same rejects empty and null values.
		return same(name, other.name) || same(code, other.code);
	}

	private static boolean same(String a, String b) {
		return a != null && a.length() > 0 && a.equals(b);
	}

	/** equals 按名称或代码，取不出按字段的 hash */
	@Override
	public int hashCode() {
		return 0;
	}
}
