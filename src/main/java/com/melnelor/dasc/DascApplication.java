/*
 * Starts the Spring Boot service with caching turned on. It also registers an advisor that wraps
 * the public methods of the Dmn service types and their subtypes in an InfoLoggerInterceptor,
 * which logs each call's arguments and result.
 */
package com.melnelor.dasc;

import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;

/**
 * dasc服务启动类
 */
@SpringBootApplication
@EnableCaching
public class DascApplication {

    public static void main(String[] args) {
        SpringApplication.run(DascApplication.class, args);
    }

    /**
     * 对服务（Dmn）的公共方法记录入参跟出参日志
     */
    @Bean
    public Advisor infoLoggerAdvisor() {
        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        // Dmn+ matches any type under this package whose simple name ends in Dmn, plus its
        // subtypes, so implementation classes such as DictionaryDmnImpl are advised as well.
        pointcut.setExpression("execution(public * com.melnelor.dasc..*Dmn+.*(..))");
        return new DefaultPointcutAdvisor(pointcut, new InfoLoggerInterceptor());
    }
}
