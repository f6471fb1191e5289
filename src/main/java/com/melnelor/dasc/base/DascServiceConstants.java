package com.melnelor.dasc.base;

/**
 * @Description: dasc模块常量封装
 */
public class DascServiceConstants {
    /**
     * 字典数据类型:应用类型
     */
    public final static String DICTIONARY_TYPE_APP = "7";
}
