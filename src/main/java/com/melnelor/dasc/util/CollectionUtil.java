package com.melnelor.dasc.util;

/**
 * 集合工具，沿用框架的实现
 */
public class CollectionUtil extends com.melnelor.bdf.util.base.CollectionUtil {
}
