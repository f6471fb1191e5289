/*
 * Loads a classpath properties file by name through Spring's PropertiesLoaderUtils, building a
 * fresh Properties object on every call.
 */
package com.melnelor.dasc.util;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * 每次调用都重新读取类路径上的配置文件，使修改无需重启即可生效
 */
public class DynamicPropertiesLoader {

    /**
     * Throws IOException when the resource is missing or unreadable.
     */
    public static Properties getProperties(String name) throws IOException {
        return PropertiesLoaderUtils.loadProperties(new ClassPathResource(name));
    }
}
