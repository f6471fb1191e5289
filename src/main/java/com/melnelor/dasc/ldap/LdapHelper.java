package com.melnelor.dasc.ldap;

import com.melnelor.bdf.base.common.exception.BusinessException;

public class LdapHelper {
	public static final String ATTRIBUTE_NAME_DEFAULT_MEMBER = "member";//成员属性字段
	public static final String ATTRIBUTE_NAME_CONNECTOR = "=";
	protected static final String KEY_CONNECTOR = "__^^__";
	public static final String DN_CONNECTOR = ",";
	
	/**
	 * 创建属性
	 * @param attrName 属性名称
	 * @param attrValue 属性值
	 * @return
	 */
	public static String createAttr(final String attrName, final String attrValue) {
		if (attrName == null || attrName.isEmpty()) {
			throw new BusinessException("attrName为null或空");
		}
		// An empty or null value yields that value itself, not "name=", so createDn then falls
		// back to the parent dn alone.
		if (attrValue == null || attrValue.isEmpty())
			return attrValue;
		return attrName + ATTRIBUTE_NAME_CONNECTOR + attrValue;
	}
	
	/**
	 * 创建Dn
	 * @param rdn 可分辨名，即属性名
	 * @param pdn 父可分辨名，父级Dn
	 * @return
	 */
	public static String createDn(final String rdn, final String pdn) {
		if (pdn == null || pdn.isEmpty()) {
			return rdn;//无父级，直接返回rdn
		}
		// An rdn of "0" counts as no child level, so the parent dn is returned unchanged.
		if (rdn == null || rdn.isEmpty() || rdn.equals("0")) {
			return pdn;//无子级，直接返回pdn
		}
		return rdn + DN_CONNECTOR + pdn;
	}
	
	/**
	 * 创建Dn
	 * @param attrName 属性名称，如ou
	 * @param attrValue 属性值
	 * @param pdn 父级Dn
	 * @return
	 */
	public static String createDn(final String attrName, final String attrValue, final String pdn) {
		return createDn(createAttr(attrName, attrValue), pdn);
	}
	
	/**
	 * 根据Dn获取Rdn属性值,即对应的行为列的值
	 * @param dn
	 * @return
	 */
	public static String getRdnValueByDn(String dn) {
		if (dn == null)
			return null;
		// Takes the text between the first "=" and the first ","; "ou=a,dc=b" gives "a". A dn
		// without a comma, or whose first comma precedes its first "=", throws
		// StringIndexOutOfBoundsException.
		return dn.substring(dn.indexOf(ATTRIBUTE_NAME_CONNECTOR) + 1, dn.indexOf(DN_CONNECTOR));
	}
	
	/**
	 * 重写key，解决key重复
	 * @param key1
	 * @param key2
	 * @return
	 */
	public static String concatKey(String key1, String key2) {
		// Joins with a separator unlikely to occur in either key, so ("a","b") gives "a__^^__b".
		return key1 + KEY_CONNECTOR + key2;
	}
}
