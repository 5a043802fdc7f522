/*
 * Immutable investment-item record built from six strings in the fixed constructor order id, image
 * URL, address, price, time, brand; the price stays as text and the period code in time is not
 * translated here.
 */
package com.beldavik.jiaduobao.managermoney.bean;

/**
 * 车辆投资标的（投资信息查询的一项）：id 是下一页的起点，time 是期限代码 DA501-DA506，brand 是品牌名称
 */
public class InvestCar {

	private String id, carImageUrl, address, price, time, brand;

	public InvestCar(String id, String carImageUrl, String address, String price, String time, String brand) {
		this.id = id;
		this.carImageUrl = carImageUrl;
		this.address = address;
		this.price = price;
		this.time = time;
		this.brand = brand;
	}

	public String getId() { return id; }
	public String getCarImageUrl() { return carImageUrl; }
	public String getAddress() { return address; }
	public String getPrice() { return price; }
	public String getTime() { return time; }
	public String getBrand() { return brand; }
}
