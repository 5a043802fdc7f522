/*
 * Takes the name before the code and passes them to the superclass constructor as code, then name.
 */
package com.beldavik.jiaduobao.bean.option;

import com.beldavik.jiaduobao.bean.DBStandardEntity;

/**
 * 下拉框的一项：显示名称与代码（先名称后代码）
 */
public class SpinnerItem extends DBStandardEntity {

    public SpinnerItem(String name, String code) {
        super(code, name);
    }
}
