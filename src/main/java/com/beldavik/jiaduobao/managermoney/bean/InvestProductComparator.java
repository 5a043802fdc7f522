/*
 * Compares investment products either by interest rate or by term, chosen once at construction.
 */
package com.beldavik.jiaduobao.managermoney.bean;

import java.util.Comparator;

/**
 * ProductBean 的比较器
 */
public class InvestProductComparator implements Comparator<InvestProduct> {
    // 常量定义
    /** 按利率排序 */
    public static final int SORT_BY_RATE = 0;
    /** 按期限排序 */
    public static final int SORT_BY_TIME = 1;
    /** 按排序类型比较 */
    private int mType = SORT_BY_RATE;

    /**
     * 构造函数
     * 
     * @param type
     */
    public InvestProductComparator(int type) {
        mType = type;
    }

    @Override
    public int compare(InvestProduct object1, InvestProduct object2) {
        // A type other than the two constants leaves every pair equal, so sorting keeps the input
        // order.
        int result = 0;
        if (mType == SORT_BY_RATE) {// 按利率排序
            // The arguments are swapped so higher rates sort first; 5.5 comes before 4.0.
            // Non-numeric text throws NumberFormatException.
            result = Float.compare(Float.parseFloat(object2.getInterestrate()),
                    Float.parseFloat(object1.getInterestrate()));
        } else if (mType == SORT_BY_TIME) {// 按期限排序
            result = Float.compare(Float.parseFloat(object1.getTime()),
                    Float.parseFloat(object2.getTime()));
        }
        return result;

    }

}
