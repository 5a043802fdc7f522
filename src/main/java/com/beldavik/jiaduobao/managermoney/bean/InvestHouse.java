/*
 * Immutable value object for one house listing: all six values are set once in the constructor and
 * can only be read back through getters, so a changed listing needs a new instance.
 */
package com.beldavik.jiaduobao.managermoney.bean;

/**
 * 房产投资标的（投资信息查询的一项）：id 是下一页的起点，time 是期限代码 DA501-DA506，area 是省份名称
 */
public class InvestHouse {

	/**
	 * Kept as the raw strings passed in, with no parsing or checks.
	 */
	private String id, houseImageUrl, address, price, time, area;

	public InvestHouse(String id, String houseImageUrl, String address, String price, String time, String area) {
		this.id = id;
		this.houseImageUrl = houseImageUrl;
		this.address = address;
		this.price = price;
		this.time = time;
		this.area = area;
	}

	public String getId() { return id; }
	public String getHouseImageUrl() { return houseImageUrl; }
	public String getAddress() { return address; }
	public String getPrice() { return price; }
	public String getTime() { return time; }
	public String getArea() { return area; }
}
