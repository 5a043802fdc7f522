/*
 * Parcelable carrier of the phone, inviter code and SMS code between registration and
 * password-recovery steps. writeToParcel and CREATOR must handle the three strings in the same
 * order, phone, recommendedId, smsCode, because a Parcel is read by position and a mismatch would
 * silently swap values.
 */
package com.beldavik.jiaduobao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册、找回密码各步之间传递的手机号、邀请码（邀请人手机号）和短信验证码
 */
public class RegisterEntity implements Parcelable {
    private String phone;
    private String recommendedId;
    private String smsCode;

    public RegisterEntity() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRecommendedId() {
        return recommendedId;
    }

    public void setRecommendedId(String recommendedId) {
        this.recommendedId = recommendedId;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields not yet set come back as null after the round trip.
        dest.writeString(phone);
        dest.writeString(recommendedId);
        dest.writeString(smsCode);
    }

    public static final Creator<RegisterEntity> CREATOR = new Creator<RegisterEntity>() {
        @Override
        public RegisterEntity createFromParcel(Parcel in) {
            // Rebuilds through the no-argument constructor and assigns fields directly rather than
            // through the setters.
            RegisterEntity entity = new RegisterEntity();
            entity.phone = in.readString();
            entity.recommendedId = in.readString();
            entity.smsCode = in.readString();
            return entity;
        }

        @Override
        public RegisterEntity[] newArray(int size) {
            return new RegisterEntity[size];
        }
    };
}
