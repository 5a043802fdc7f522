/*
 * Describes a bank card used for investment payments: card number, bank name and code, province
 * and city with their codes, branch name and a bank code. Several values can be read under a
 * second getter name that returns the same field. Equality is decided by the card number alone,
 * which equals and hashCode share. The card crosses screens as a Parcelable, written as one string
 * array that the creator reads back by index.
 */
package com.beldavik.jiaduobao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投资用的银行卡：卡号、开户行（名称、代码）、开户省市、支行
 */
public class BankEntity implements Parcelable {

    /**
     * The card number, and the only field that equals and hashCode use; getBankNumber and
     * getBankCardNo both return it.
     */
    private String bankNumber;
    private String bankName;
    private String bankNameCode;
    private String bankProvince;
    private String bankProvinceCode;
    private String bankCity;
    private String bankCityCode;
    /**
     * The branch name, readable through both getBankBrandName and getBranchBankName.
     */
    private String bankBrandName;
    private String bankCode;

    public String getBankNumber() {
        return bankNumber;
    }

    /** 卡号 */
    public String getBankCardNo() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNameCode() {
        return bankNameCode;
    }

    public void setBankNameCode(String bankNameCode) {
        this.bankNameCode = bankNameCode;
    }

    /**
     * The province and city names have setters but no getters here; apart from the setters, only
     * the parcel reads or writes them.
     */
    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankProvinceCode() {
        return bankProvinceCode;
    }

    public String getProvinceCode() {
        return bankProvinceCode;
    }

    public void setBankProvinceCode(String bankProvinceCode) {
        this.bankProvinceCode = bankProvinceCode;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankCityCode() {
        return bankCityCode;
    }

    public String getCityCode() {
        return bankCityCode;
    }

    public void setBankCityCode(String bankCityCode) {
        this.bankCityCode = bankCityCode;
    }

    public String getBankBrandName() {
        return bankBrandName;
    }

    /** 支行名称 */
    public String getBranchBankName() {
        return bankBrandName;
    }

    public void setBankBrandName(String bankBrandName) {
        this.bankBrandName = bankBrandName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /** 卡号相同即同一张卡 */
    @Override
    public boolean equals(Object o) {
        // A card with no number equals no card. Two cards with the same number are equal even if
        // other fields, such as the branch name, differ.
        return o instanceof BankEntity && bankNumber != null && bankNumber.equals(((BankEntity) o).bankNumber);
    }

    @Override
    public int hashCode() {
        // Every card without a number hashes to 0, and cards with equal numbers hash alike, as
        // equals requires.
        return bankNumber == null ? 0 : bankNumber.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine strings in a fixed order; createFromParcel reads them back by index 0 to 8,
        // so any new field must be added at the same position in both places.
        dest.writeStringArray(new String[] {bankNumber, bankName, bankNameCode, bankProvince, bankProvinceCode,
                bankCity, bankCityCode, bankBrandName, bankCode});
    }

    public static final Creator<BankEntity> CREATOR = new Creator<BankEntity>() {
        @Override
        public BankEntity createFromParcel(Parcel source) {
            // createStringArray restores the array written above, null elements included, so s has
            // nine entries for a parcel this class wrote.
            String[] s = source.createStringArray();
            BankEntity bank = new BankEntity();
            bank.bankNumber = s[0];
            bank.bankName = s[1];
            bank.bankNameCode = s[2];
            bank.bankProvince = s[3];
            bank.bankProvinceCode = s[4];
            bank.bankCity = s[5];
            bank.bankCityCode = s[6];
            bank.bankBrandName = s[7];
            bank.bankCode = s[8];
            return bank;
        }

        @Override
        public BankEntity[] newArray(int size) {
            return new BankEntity[size];
        }
    };
}
