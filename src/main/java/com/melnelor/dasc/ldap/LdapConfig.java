/*
 * Holds the LDAP connection settings in static fields, so code can read them through the static
 * getters without injection. The fields are only set once Spring has created this component; until
 * then the getters return null or 0.
 */
package com.melnelor.dasc.ldap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * ldap连接配置，由dasc.ldap.*设置填充
 */
@Component
public class LdapConfig {
	private static String url;
	private static int port;
	private static String bindDn;
	private static String bindPassword;

	/**
	 * Spring calls this instance setter with the resolved property value. A placeholder that
	 * cannot be resolved, having no default, stops startup.
	 */
	@Value("${dasc.ldap.url}")
	public void setUrl(String url) {
		LdapConfig.url = url;
	}

	@Value("${dasc.ldap.port}")
	public void setPort(int port) {
		LdapConfig.port = port;
	}

	@Value("${dasc.ldap.bindDn}")
	public void setBindDn(String bindDn) {
		LdapConfig.bindDn = bindDn;
	}

	@Value("${dasc.ldap.bindPassword}")
	public void setBindPassword(String bindPassword) {
		LdapConfig.bindPassword = bindPassword;
	}

	public static String getUrl() {
		return url;
	}

	public static int getPort() {
		return port;
	}

	public static String getBindDn() {
		return bindDn;
	}

	public static String getBindPassword() {
		return bindPassword;
	}
}
