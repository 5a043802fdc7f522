/*
 * Computes expected profit as amount × rate × days / 365; for example 10000 × 0.05 × 73 / 365
 * gives 100.
 */
package com.beldavik.jiaduobao.activity.invest;

import com.beldavik.jiaduobao.utils.Tools;

/**
 * 投资收益计算
 */
public class JavaUtils {

    /** 预期收益 = 金额 × 年化收益率 × 天数 / 365，保留两位小数 */
    public static String costProfit(Double amount, float rate, int days) {
        return Tools.formatFloatNumber(amount * rate * days / 365, "0.00");
    }
}
