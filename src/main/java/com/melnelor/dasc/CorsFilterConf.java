/*
 * Builds a servlet CORS filter from dasc.http.cors.* properties and registers it only when no bean
 * of either filter type already exists. The corsFilter method copies the injected fields into one
 * CorsConfiguration and maps it to a single path pattern. Without any properties the filter allows
 * every origin, header and method, refuses credentials and lets browsers cache preflight answers
 * for 1800 seconds.
 */
package com.melnelor.dasc;

import com.thetransactioncompany.cors.CORSFilter;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;

/**
 * @Description: 跨域配置
 */
@Configuration
@ConditionalOnMissingBean({CORSFilter.class, CorsFilter.class})
public class CorsFilterConf {
    @Value("${dasc.http.cors.allowCredentials:false}")
    private Boolean allowCredentials;

    // Spring splits a comma-separated value into the list, so "a.com,b.com" gives two entries.
    // Origin patterns, unlike plain allowed origins, accept "*" even when allowCredentials is set
    // to true.
    @Value("${dasc.http.cors.allowedOriginPatterns:*}")
    private List<String> allowedOriginPatterns;

    @Value("${dasc.http.cors.allowedHeaders:*}")
    private List<String> allowedHeaders;

    @Value("${dasc.http.cors.allowedMethods:*}")
    private List<String> allowedMethods;

    // Seconds, not milliseconds.
    @Value("${dasc.http.cors.maxAge:1800}")
    private Long maxAge;

    @Value("${dasc.http.cors.path:/**}")
    private String path;

    @Bean
    public CorsFilter corsFilter() {
        UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        final CorsConfiguration config = new CorsConfiguration();
        //是否允许请求带有验证信息
        config.setAllowCredentials(this.allowCredentials);
        //允许访问的客户端域名
        config.setAllowedOriginPatterns(this.allowedOriginPatterns);
        //允许服务端访问的客户端请求头
        config.setAllowedHeaders(this.allowedHeaders);
        //允许访问的方法名,GET POST等
        config.setAllowedMethods(this.allowedMethods);
        //预检请求的缓存时间（秒），即在这个时间段里，对于相同的跨域请求不会再预检了
        config.setMaxAge(this.maxAge);

        // Only this one pattern gets the configuration; requests outside it get no CORS handling
        // from this filter.
        source.registerCorsConfiguration(this.path, config);

        return new CorsFilter(source);
    }
}
