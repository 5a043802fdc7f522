package com.beldavik.jiaduobao.managermoney.bean;

public class CarBrandBean {

	private String id;
	private String brandName;

	public char getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(char firstLetter) {
		this.firstLetter = firstLetter;
	}

	private String imgName;//图片名称
	private char firstLetter; //品牌名的首字母,用于排序

	public CarBrandBean() {
		super();
	}	
	@Override
	public String toString() 
	{
		return brandName;
	}
	@Override
	public boolean equals(Object o) {
		if(o!=null&&o instanceof CarBrandBean){
			CarBrandBean cb = (CarBrandBean) o;
			return cb.getId().equals(this.id);
		}else
			return false;
	}
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	/**
	 * @param id
	 * @param carName
	 * @param imgName
	 */
	public CarBrandBean(String id, String carName, String imgName) {
		super();
		this.id = id;
		this.brandName = carName;
		this.imgName = imgName;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return the brandName
	 */
	public String getBrandName() {
		return brandName;
	}
	/**
	 * @param brandName the brandName to set
	 */
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	/**
	 * @return the imgName
	 */
	public String getImgName() {
		return imgName;
	}
	/**
	 * @param imgName the imgName to set
	 */
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
}
