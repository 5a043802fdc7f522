/*
 * Holds compile-time constants for server endpoints and local folder names, along with a few
 * mutable static fields that act as app-wide state. Most endpoint constants join the base URL with
 * an action path. Because URL is a compile-time constant string, Java inlines these joined values
 * into the classes that use them, so those classes must be recompiled when the base changes.
 */
package com.beldavik.jiaduobao;

public class Config {
    /**
     * Not final, so any class can change this flag at runtime, and every reader sees the change.
     */
    public static boolean isLogOpen = false;

    /**
     * Relative folder names that end in '/', so each can be joined to a parent path by plain
     * concatenation.
     */
    public static final String FILE_APP_ROOT_DIR = "beldavikClient/";

    public static final String FILE_CRASH_DIR = "crash/";
    public static final String FILE_PIC_TMP_DIR = "pictmp/";


    /**
     * Not final, so code can replace the log tag at runtime.
     */
    public static String tag = "Jiaduobao";
    /**
     * Three distinct int codes, 1, 2 and 3.
     */
    public static final int HADININVESTS = 1;
    public static final int EXITINVESTS = 2;
    public static final int NOPAYINVESTS = 3;
    public static final String URL = "https://api.example:9047";

    ///// -> 登录注册
    public static final String URL_FOR_REGISTER = URL + "/mortgage_app/appUser!addUser.action";

    public static final String URL_FOR_GET_VERIFICATION = URL + "/mortgage_app/sysPhoneCheck!acquisition.action";

    public static final String URL_FOR_LOGIN = URL + "/mortgage_app/appUser!login.action";

    public static final String URL_FOR_GET_PASSWORD = URL + "/mortgage_app/appUser!retrievePassword.action";

    public static final String URL_FOR_COMPLETE_REGISTER_INFO = URL + "/mortgage_app/appUser!addUserDetail.action";

    ///// -> 我要借款
    public static final String URL_AUTHENTICATION = URL + "/mortgage_app/investment!validateIdCard.action";

    public static final String URL_APPLY_FOR_LOAN = URL + "/mortgage_app/enterApp!addAppDetail.action";

    public static final String URL_IS_HAD_LOAN = URL + "/mortgage_app/enterApp!haveTLonApplication.action";

    public static final String URL_IS_NOT_NEED_SAVE_CONTACT = URL + "/mortgage_app/contactList!isSynchronize.action";

    public static final String URL_SAVE_CONTACT = URL + "/mortgage_app/contactList!synchronizeContactList.action";

    ////// -> 更多
    public static final String URL_WITH_DRAW = URL + "/mortgage_app/extract!bankCardSearch.action";

    public static final String URL_EXTRACT_SCORE = URL + "/mortgage_app/extract!extractSearch.action";

    public static final String URL_EXCHANGE_SCORE = URL + "/mortgage_app/integral!queryTotalIntegral.action";

    public static final String URL_CHANGE_EXTRACT_PASSWORD = URL + "/mortgage_app/appUser!changeExtractPassword.action";

    public static final String URL_DO_EXTRACT = URL + "/mortgage_app/extract!doExtract.action";

    public static final String URL_SCORE_DETAIL = URL + "/mortgage_app/integral!queryIntegralHQ.action";

    public static final String URL_IS_NEED_UPDATE = URL + "/mortgage_app/appVersion!getVersion.action";

	public static final String URL_SET_CHANGEPASSWORD= URL + "/mortgage_app/appUser!changePassword.action";

	public static final String URL_SET_EXTRACTPASSWORD= URL + "/mortgage_app/appUser!setExtractPassword.action";


    public static final String URL_MYLOAN = URL + "/mortgage_app/enterApp!myLoan.action";


    ////// 我要投资
    public static final String URL_INVEST = URL + "/mortgage_app/investInfo!searchInvestInfo.action";
    public static final String URL_MYINVEST = URL + "/mortgage_app/investment!myInvestment.action";
    public static final String URL_SELECT_ORDER = URL + "/mortgage_app/investment!mySelectOrder.action";
    public static final String URL_INVEST_PRODUCT = URL + "/mortgage_app/investment!productInfo.action";
	public static final String URL_INVEST_RIGHTS = URL + "/mortgage_app/investment!myLiabilityInfo.action";
	public static final String URL_INVEST_DELETE = URL + "/mortgage_app/investment!deleteInvestApp.action";
	public static final String URL_INVEST_DO_EXTRACT = URL + "/mortgage_app/investment!doExtract.action";
	public static final String URL_INVEST_RECORDED = URL + "/mortgage_app/investment!addInvestment.action";
	public static final String URL_INVEST_PAY = URL + "/mortgage_app/investment!pay.action";

    public static final String URL_SYNC_TABLE = URL + "/mortgage_app/standard!synchronizeTable.action";

    //圖片上傳
    public static final String UPLOAD_IMAGE_URL = "http://files.example:9006";

    public static final String DOWNLOAD_IMAGE_URL = "http://api.example:9046";

    //圖片上傳
    public static final String UPLOAD_ATTACT_URL = Config.UPLOAD_IMAGE_URL + "/ossFile/uploadAD.do";


    /**
     * A complete address with its own host and port, not built from URL, so changing URL leaves it
     * unchanged.
     */
    public static final String PAY_ASYN_NOTIF = "http://203.0.113.10:7046/mortgage_app/investment!payAsynNotificationLL.action";
    /**
     * Both equal the base URL with no action path added.
     */
    public static final String URL_RESET_WITHDRAWAL_PASSWORD = "https://api.example:9047";
    public static final String URL_RESET_LOGIN_PASSWORD = "https://api.example:9047";

    //查房產
    public static final String URL_CHECK_PAWN = URL + "/mortgage_app/enterApp!checkPawn.action";
    /**
     * Built from DOWNLOAD_IMAGE_URL, not from URL.
     */
    public static final String UPLOAD_APK = DOWNLOAD_IMAGE_URL + "/download/version/JiaDuoBao.apk";
	//v信支付
	private static final String URL_PAY_BASE = "https://pay.example/";
	public static final String URL_V_PAY = URL_PAY_BASE + "wlcapi/general2/jdb/payment.html";


	/**
	 * Unlike the final constants, OrderNum, LimitNum and isReOrder can be changed at runtime by
	 * any class, and every reader sees the change.
	 */
	public static int OrderNum = 0;

	/**
	 * Holds the same value as ConfigSaveForm.USER_BY_OUT, but the two are separate constants, so
	 * editing one leaves the other unchanged.
	 */
	public static final String USER_BY_OUT = "000001";//下单渠道


	public static int LimitNum = 20;
	public static boolean isReOrder= false;
}
