/*
 * Key names for loan-form, customer, bank, user-account and repayment fields, plus a few fixed
 * values declared among them. Several constants share one string, so reading or writing through
 * either name reaches the same key. For example, FORM_LOAN_MONEY_AMOUNT and APPLICATION_AMOUT are
 * both loanAmt, and FORM_LOAN_MONEY_TIME and APPLICATION_TIME are both timeLimit. Keys compare by
 * exact case, so two constants that differ only in letter case name different fields.
 */
package com.beldavik.jiaduobao;

public class ConfigSaveForm {
	public static final String FORM_CUSTOMER_NAME = "customerName" ;
	/**
	 * Same string as the phone keys in ConfigForRequest.
	 */
	public static final String FORM_CUSTOMER_PHONE= "phone" ;
	public static final String FORM_LOAN_TYPE = "loanType" ;//"A0001"
	/**
	 * Unlike the camel-case keys around it, this key string is all uppercase.
	 */
	public static final String FORM_LOAN_MODERN = "LOAN_MODERN" ;// 贷款

	public static final String FORM_LOAN_MONEY_TYPE = "interestRule" ;//等额本息（A0401），等本等息（A0402），按期付息到期还本（A0403），一次性还本付息（A0404）
	public static final String FORM_LOAN_MONEY_AMOUNT = "loanAmt" ;//1000
	public static final String FORM_LOAN_MONEY_TIME = "timeLimit" ;// 12
	public static final String FORM_LOAN_MONEY_RATE = "loanRate" ;//10
	public static final String FORM_LOAN_MONEY_WAY = "loanPurpose" ;//A0101
	public static final String FORM_LOAN_HOUSE_SQUARE = "square" ;//100
	public static final String FORM_LOAN_GOODS = "pawn" ;// 抵押物
	public static final String FORM_LOAN_GOODS_PROVINCE = "loanProvince" ;
	public static final String FORM_LOAN_GOODS_CITY = "loanCity" ;// 城市
	public static final String FORM_LOAN_CAR_BRAND = "brand" ;
	public static final String FORM_LOAN_GOODS_PRICE = "price" ;// 200000
	public static final String FORM_LOAN_HAVE_YEAR = "havingYear" ;// 5
	public static final String FORM_CUSTOMER_CERTIFICATION = "certId" ;// 身份证号
	public static final String FORM_CUSTOMER_MARRY = "marry" ;//婚否
	public static final String FORM_CUSTOMER_COMPANY = "company" ;// 单位名称
	public static final String FORM_CUSTOMER_LIVE_ADDRESS = "liveAddress" ;//居住地址
	public static final String FORM_CUSTOMER_SALARY = "salaryAmt" ;//收入
	public static final String FORM_CUSTOMER_CONTACT_NAME = "contactName" ;// 第一联系人姓名
	public static final String FORM_CUSTOMER_CONTACT_RELATION = "contactRelation" ;// 关系
	public static final String FORM_CUSTOMER_CONTACT_PHONE = "contactPhone" ;// 电话
	public static final String FORM_CUSTOMER_WEIXIN = "wxAcount" ;// 微信号

	public static final String HOUSE_MORTGATE_MODE = "houseMortgageMode"; //贷款类型的房产贷，抵押模式

	public static final String FORM_BANK_NAME = "bankName" ;// 开户行
	public static final String FORM_BANK_BARANCH_NAME = "branchName" ;// 支行
	public static final String FORM_BANK_CARD_CODE = "bankCardNum" ;//银行卡号
	public static final String FORM_BANK_CODE = "bankCode" ;// 银行
	public static final String FORM_APPLY_ID = "applyId";

	public static final String FORM_PIC_LIST = "lonAttachList" ;
	/**
	 * A value rather than a key name; it equals Config.USER_BY_OUT but is declared separately, so
	 * the two must be changed together to stay equal.
	 */
	public static final String USER_BY_OUT = "000001";//下单和提现渠道
	public static final String USER_PHONE = "userAccount";
	public static final String USER_ID_NUM = "IDNumber";
	public static final String USER_ID_NAME = "IDName";
	public static final String USER_ID = "userId";

	/**
	 * These four USER_BANK_* constants hold exactly the same strings as the FORM_BANK_* keys
	 * above, so either set names the same fields.
	 */
	public static final String USER_BANK_NAME = "bankName" ;
	public static final String USER_BRANCH_NAME = "branchName" ;
	public static final String USER_BANK_CARD_NUM = "bankCardNum" ;
	public static final String USER_BANK_CODE = "bankCode" ;
	public static final String USER_TOKEN = "token";
	public static final String USER_EXTRACT_PASSWORD = "extractPassword";
	public static final String USER_SCORE_ID = "integralId";
	public static final String USER_EXTRACT_AMT = "extractAmt";
	public static final String USER_IS_NOT_FIRST = "isFirst";
	public static final String USER_IS_LOGIN = "isLogin";
	public static final String USER_SUBMIT_TYPE = "submitType";
	/**
	 * These are values for the submitType key, not key names themselves.
	 */
	public static final String USER_SUBMIT_TYPE1 = "D0501";
	public static final String USER_SUBMIT_TYPE2 = "D0502";
	public static final String THIS_GET_SCORE = "integral";
	/**
	 * Differs from USER_TOTAL_INTEGRAL only in letter case (totalintegral versus totalIntegral),
	 * so the two constants name different keys.
	 */
	public static final String USER_REMAIN_INTEGRAL = "totalintegral";
	public static final String USER_REGIST_TIME= "createTime";
	/**
	 * One key per part of a user's application: loan, person, pawn, bank card and attachments.
	 */
	public static final String USER_FINISH_LOAN= "finishLoan";
	public static final String USER_FINISH_PERSON= "finishPerson";
	public static final String USER_FINISH_PAWN= "finishPawn";
	public static final String USER_FINISH_BANKCARD= "finishBankcard";
	public static final String USER_FINISH_ATTACH= "finishAttach";
	public static final String USER_CURRENT_INTEGRAL= "currentIntegral";
	public static final String USER_MAX_EXTRACT_AMT= "maxExtractAmt";
	public static final String USER_TOTAL_INTEGRAL= "totalIntegral";
	public static final String GET_SCORE_TYPE = "integralType";
	public static final String GET_SCORE_WAY= "integralWay";
	public static final String USER_CAN_EXTRACT= "extract";


	/**
	 * Keys for loan-record and repayment fields; OVER_AMOUT repeats the approveAmt string of
	 * APPROVEAMT.
	 */
	public static final String STATUS= "status";
	public static final String APPROVEAMT= "approveAmt";
	public static final String PLANREPAYAMT= "planRepayAmt";
	public static final String APPLYDATE= "applyDate";
	public static final String PLANREPAYDATE= "planRepayDate";
	public static final String CURRENTSTAGE= "currentStage";
	/**
	 * OVER_TIME and APPROVELIMIT both resolve to approveLimit, so they name the same field.
	 */
	public static final String OVER_TIME= "approveLimit";
	public static final String APPLICATION_TIME= "timeLimit";
	public static final String OVER_AMOUT= "approveAmt";
	public static final String APPLICATION_AMOUT= "loanAmt";
	public static final String OVER_COUTS= "overCount";
	public static final String APPROVELIMIT= "approveLimit";
	public static final String RECOMMENDED_PEOPLE_PHONE= "recommendedPhone";
	public static final String REMARK_INFORMATION= "remark";
	public static final String REPAY_AMOUTN= "repaySumPrincipal";
	public static final String REPAY_COUNTS= "repayCount";
	public static final String APPLICATION_COUNTS= "applyCount";
	public static final String REMAINING_PAYMENTS= "remainSumPrincipal";
	public static final String OPERATE_TIME= "operateTime";
}
