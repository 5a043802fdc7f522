/*
 * Parameter names for the register and verification-code requests; both groups use the same phone
 * and checkType strings under different constant names.
 */
package com.beldavik.jiaduobao;

public class ConfigForRequest {
	public static final String REGISTER_PHONE = "phone" ;
	public static final String REGISTER_CHECK_TYPE = "checkType" ;
	public static final String REGISTER_CHECK_CODE = "checkCode" ;
	public static final String REGISTER_PASSWORD = "password" ;
	public static final String REGISTER_RECOMMENDED_ID = "recommendedId";



	public static final String GET_VERIFICATION_PHOE = "phone" ;
	public static final String GET_VERIFICATION_CHECK_TYPE = "checkType";
}
