/*
 * Holds an investment product together with the amount and expected earnings of the current
 * investment. The four product fields are fixed by the constructor, while amount and earnings
 * start as null and are set later through their setters. The object is passed between screens as a
 * Parcelable, written as six strings in one array.
 */
package com.beldavik.jiaduobao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投资产品及本次投资的金额、预期收益
 */
public class InvestEntity implements Parcelable {

    private String productId;
    private String productName;
    /** 年化收益率（%） */
    private String rate;
    /** 投资期限（天） */
    private String investLimit;
    /**
     * Null until setAmount is called; carried through the parcel even when still null.
     */
    private String amount;
    private String earnings;

    public InvestEntity(String productId, String productName, String rate, String investLimit) {
        this.productId = productId;
        this.productName = productName;
        this.rate = rate;
        this.investLimit = investLimit;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRate() {
        return rate;
    }

    public String getInvestLimit() {
        return investLimit;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order productId, productName, rate, investLimit, amount, earnings is the index order
        // that createFromParcel reads, so both must change together.
        dest.writeStringArray(new String[] {productId, productName, rate, investLimit, amount, earnings});
    }

    public static final Creator<InvestEntity> CREATOR = new Creator<InvestEntity>() {
        @Override
        public InvestEntity createFromParcel(Parcel source) {
            String[] s = source.createStringArray();
            // The first four entries go through the constructor, and amount and earnings, which
            // may be null, are assigned directly.
            InvestEntity entity = new InvestEntity(s[0], s[1], s[2], s[3]);
            entity.amount = s[4];
            entity.earnings = s[5];
            return entity;
        }

        @Override
        public InvestEntity[] newArray(int size) {
            return new InvestEntity[size];
        }
    };
}
