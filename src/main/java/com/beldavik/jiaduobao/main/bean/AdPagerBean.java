/*
 * Holds the image address and link address for one advert page. The two-argument constructor takes
 * the link first and the image second.
 */
package com.beldavik.jiaduobao.main.bean;

public class AdPagerBean {

	private String mImgUrl;
	private String mUrl;

	public AdPagerBean(String url, String imgUrl) {
		mImgUrl = imgUrl;
		mUrl = url;
	}
	public String getImgUrl() {
		return mImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}
	public AdPagerBean() {
		super();
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		mUrl = url;
	}
	
	
}
