// Stand-in for the LianLian Pay ("yintong") SDK's card check (a vendor jar, not served by any registry): a bank
// card number is 12 to 19 digits whose Luhn check digit is right.
package com.yintong.pay.utils;

public class BankCardCheckUtil {

    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }
}
