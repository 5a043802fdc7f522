/*
 * Shared constants, many of which are aliases of another constant, so an alias always holds its
 * base's value and changing the base changes every alias.
 */
package com.beldavik.jiaduobao.constant;

/**
 * 新页面共用的常量：服务器参数值、Intent/偏好的键、页面间的请求码与结果码
 */
public class AppConstants {

    /** 客户端类型（注册的 client、最终提交的 submitClient） */
    public static final String CLIENT_TYPE = "F8302";
    /**
     * Alias of CLIENT_TYPE, so registration and final submission send the same client code.
     */
    public static final String SUBMIT_CLIENT = CLIENT_TYPE;

    /** 借款提交 submitType：D0501 保存一步，D0502 最终提交 */
    public static final String SUBMIT_TYPE = "D0501";
    /**
     * The loan, pawn and attachment save steps all reuse D0501; only SUBMIT_TYPE_APPLY differs.
     */
    public static final String SUBMIT_TYPE_LOAN = SUBMIT_TYPE;
    public static final String SUBMIT_TYPE_PAWN = SUBMIT_TYPE;
    public static final String SUBMIT_TYPE_ATTACH = SUBMIT_TYPE;
    public static final String SUBMIT_TYPE_APPLY = "D0502";
    /** 房产抵押的 loanType */
    public static final String LOAN_TYPE = "D0303";

    /** 短信验证码 checkType：1 注册，2 找回（登录或提现）密码 */
    public static final String CHECK_TYPE = "1";
    public static final String SMS_TYPE_RETRIEVE_PASSWORD = "2";
    /**
     * Withdrawal-password SMS uses the same checkType as password recovery.
     */
    public static final String SMS_TYPE_WITHDRAW_PW = "2";
    /** 找回密码 findType：21 登录密码，22 提现密码 */
    public static final String FIND_TYPE = "21";
    public static final String FIND_TYPE_WITHDRAW_PW = "22";

    /** 网页页面要打开的地址（Intent extra） */
    public static final String WEB_URL = "com.beldavik.jiaduobao.web";
    /**
     * Same key as WEB_URL, so either name reads the same extra.
     */
    public static final String EXTRA_URL = WEB_URL;

    /** 偏好键：实名认证的姓名、身份证号与登录页存的是同一处，存有身份证号即已认证 */
    public static final String SP_REAL_NAME = "IDName";
    public static final String SP_ID_CARD = "IDNumber";
    public static final String SP_CERTIFY_STATE = SP_ID_CARD;

    public static final int REQUEST_CODE = 1001;
    public static final int RESULT_CODE = 1002;
    /**
     * Equal to RESULT_CODE, so a result handler cannot tell login success apart from other
     * RESULT_CODE results by code alone.
     */
    public static final int RESULT_LOGIN_SUCCESS = RESULT_CODE;
    public static final int REQUEST_ADD_BANK = 1003;
    public static final int RESULT_ADD_BANK = 1004;

    /** 拍照、选图的请求码（各上传页共用选图的回调） */
    public static final int TAKE_PHOTO = 2001;
    /**
     * All photo request codes equal 2001, so onActivityResult cannot tell camera from gallery by
     * request code alone.
     */
    public static final int REQUEST_CODE_PHOTO = TAKE_PHOTO;
    public static final int REQUEST_CODE_PICK_IMAGE = TAKE_PHOTO;
    public static final int REQUEST_CODE_PICK_PHOTO = TAKE_PHOTO;
}
