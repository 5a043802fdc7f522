/*
 * Holds one investment product's id, way, interest rate, term, name, amount and favourite flag,
 * all as strings except the flag, and lets Android components pass it as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read fields in the same order, and
 * CREATOR is what Android uses to rebuild instances. InvestProductComparator parses the rate and
 * term strings as floats, so those fields need numeric text when sorting.
 */
package com.beldavik.jiaduobao.managermoney.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestProduct implements Parcelable {
    private String id;//标号
    private String way;// 方式
    private String interestrate;// 利率
    private String time;// 期限
    private boolean isCollect = false;//是否收藏
    private String productName;//产品名称
    /**
     * Only setAmount sets this; neither field constructor fills it, yet it is still parcelled.
     */
    private String amount;
    
    
    
    
    public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public InvestProduct() {
		super();
	}

	/**
	 * Leaves way and amount null; the six-argument constructor below also sets way.
	 */
	public InvestProduct(String id, String interestrate, String time,
			boolean isCollect,String productName) {
		super();
		this.id = id;
		this.interestrate = interestrate;
		this.time = time;
		this.isCollect = isCollect;
		this.productName=productName;
	}

	/**
	 * @param id
	 * @param way
	 * @param interestrate
	 * @param time
	 * @param isCollect
	 * @param productName
	 */
	public InvestProduct(String id, String way, String interestrate,
			String time, boolean isCollect,String productName) {
		super();
		this.id = id;
		this.way = way;
		this.interestrate = interestrate;
		this.time = time;
		this.isCollect = isCollect;
		this.productName=productName;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the way
	 */
	public String getWay() {
		return way;
	}

	/**
	 * @param way
	 *            the way to set
	 */
	public void setWay(String way) {
		this.way = way;
	}

	/**
	 * @return the interestrate
	 */
	public String getInterestrate() {
		return interestrate;
	}

	/**
	 * @param interestrate
	 *            the interestrate to set
	 */
	public void setInterestrate(String interestrate) {
		this.interestrate = interestrate;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}


	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, way, interestrate, productName, time, amount, then the flag as one
		// byte. The Parcel constructor reads in exactly this order, so reordering either side
		// shifts every later field.
		dest.writeString(id);
		dest.writeString(way);
		dest.writeString(interestrate);
		dest.writeString(productName);
		dest.writeString(time);
		dest.writeString(amount);
		dest.writeByte((byte) (isCollect ? 1 : 0));
		
	}

	public InvestProduct(Parcel source) {
		id=source.readString();
		way=source.readString();
		interestrate=source.readString();
		productName=source.readString();
		time=source.readString();
		amount=source.readString();
		// Any nonzero byte counts as collected, matching the 1 or 0 written above.
		isCollect=source.readByte() != 0;
	}

	public static final Parcelable.Creator<InvestProduct> CREATOR = new Creator<InvestProduct>() {
		@Override
		public InvestProduct createFromParcel(Parcel source) {
			return new InvestProduct(source);
		}

		@Override
		public InvestProduct[] newArray(int size) {
			return new InvestProduct[size];
		}
	};


}
