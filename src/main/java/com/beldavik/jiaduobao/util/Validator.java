/*
 * Thin wrappers that hand each check to the matching Tools method, so old and new screens accept
 * exactly the same input. Each returns false for null, because every Tools check tests for null
 * first.
 */
package com.beldavik.jiaduobao.util;

import com.beldavik.jiaduobao.utils.Tools;

/**
 * 新页面的输入校验，规则与老页面（utils.Tools）相同
 */
public class Validator {

    /** 11位手机号 */
    public static boolean isPhoneNumber(String phone) {
        return Tools.isMobileNum(phone);
    }

    /** 登录密码：6-16位字母数字组合 */
    public static boolean isValidPassword(String password) {
        return Tools.isPassword(password);
    }

    /** 姓名（英文或汉字） */
    public static boolean isValidName(String name) {
        return Tools.isName(name);
    }

    /** 身份证号 */
    public static boolean isValidIdCard(String idCard) {
        return Tools.isCertificate(idCard);
    }

    /** 银行卡号 */
    public static boolean isValidBankCard(String cardNumber) {
        return Tools.isBankCard(cardNumber);
    }
}
