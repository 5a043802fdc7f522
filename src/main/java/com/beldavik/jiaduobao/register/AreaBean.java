/*
 * Mutable area record whose identity is its name alone. equals, hashCode and toString all use
 * name, so id, parent code, coordinates and level never affect matching.
 */
package com.beldavik.jiaduobao.register;

/**
 * 省/市/区县，来自本地地区库 t_sys_area
 */
public class AreaBean {

	private String id;
	private String name;
	private String parentCode;
	private String longitude;
	private String latitude;
	private String level;

	public AreaBean() {
	}

	/**
	 * Note the argument order: name first, then id.
	 */
	public AreaBean(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/** 列表和选择框里显示名称 */
	@Override
	public String toString() {
		return name;
	}

	/** 按名称比较：保存的地区只记了名称 */
	@Override
	public boolean equals(Object o) {
		// A null name never equals anything, not even the same instance.
		return o instanceof AreaBean && name != null && name.equals(((AreaBean) o).name);
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0, which stays consistent with equals.
		return name == null ? 0 : name.hashCode();
	}
}
