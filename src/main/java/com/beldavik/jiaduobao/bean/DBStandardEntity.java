/*
 * Holds one standard code entry: a code, a display name and a short form used when submitting. Two
 * entries count as the same when they share a non-empty code or a non-empty name, and hashCode is
 * a constant so hash collections agree with that rule. toString returns the name, so list adapters
 * that print items show the name. As a Parcelable it writes the code, name and shortName in that
 * order.
 */
package com.beldavik.jiaduobao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标准代码表 t_standard_code 的一项（新页面用）：代码、名称，以及去掉单位的简称
 */
public class DBStandardEntity implements Parcelable {

    private String code;
    private String name;
    private String shortName;

    /**
     * Leaves every field null, so getShortName returns null until a name or short name is set.
     */
    public DBStandardEntity() {
    }

    public DBStandardEntity(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 提交用的简称：设过就用设的，否则是名称去掉末尾的单位（“12期”为“12”，“50万元”为“50”），没有数字时为名称 */
    public String getShortName() {
        if (shortName != null) {
            return shortName;
        }
        // Removes only the final run of non-digits, so "1.5万元" becomes "1.5" and "3年期" becomes
        // "3". A name with no digits is removed entirely, and the empty result falls back to the
        // whole name. A null name also returns null.
        String number = name == null ? "" : name.replaceFirst("[^0-9]+$", "");
        return number.length() > 0 ? number : name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String toString() {
        return name;
    }

    /** 代码或名称相同即为同一项（空值不算）：保存的选项有的只记代码，有的只记名称 */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DBStandardEntity)) {
            return false;
        }
        DBStandardEntity other = (DBStandardEntity) o;
        // For example, {"01", null} equals {"01", "12期"} by code, and {null, "12期"} equals {"02",
        // "12期"} by name.
        return same(code, other.code) || same(name, other.name);
    }

    private static boolean same(String a, String b) {
        // A null or empty first value never matches, so two entries with empty codes are equal
        // only if their names match.
        return a != null && a.length() > 0 && a.equals(b);
    }

    /** equals 按代码或名称，取不出按字段的 hash */
    @Override
    public int hashCode() {
        // The entries {"01", null} and {"01", "12期"} are equal, yet hashes built from their fields
        // would differ. A constant puts every entry in one bucket, and a HashSet then decides
        // purely by equals.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(shortName);
    }

    public static final Creator<DBStandardEntity> CREATOR = new Creator<DBStandardEntity>() {
        @Override
        public DBStandardEntity createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first read is the code and the second
            // the name, matching writeToParcel; shortName is read last.
            DBStandardEntity entity = new DBStandardEntity(in.readString(), in.readString());
            entity.shortName = in.readString();
            return entity;
        }

        @Override
        public DBStandardEntity[] newArray(int size) {
            return new DBStandardEntity[size];
        }
    };
}
