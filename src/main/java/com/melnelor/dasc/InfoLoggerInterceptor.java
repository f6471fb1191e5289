/*
 * Logs each intercepted call's arguments and return value as JSON. Which methods get logged
 * depends on lists read from global.properties. Before every call, invoke asks reloadProps to
 * re-read the file. A re-read only happens once the reload interval has passed, so one set of
 * fields carries the lists and the timestamp from call to call. Arguments that cannot be
 * serialized are swapped for placeholder strings, and method names on the exclusion list are never
 * logged.
 */
package com.melnelor.dasc;

import com.alibaba.fastjson2.JSON;
import com.melnelor.dasc.util.DynamicPropertiesLoader;

import java.lang.reflect.Method;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.DataBinder;
import org.springframework.web.multipart.MultipartFile;

/**
 * 日志拦截器 通过aop对方法做入参跟出参日志记录
 */
public class InfoLoggerInterceptor implements MethodInterceptor {

    /**
     * Milliseconds; the default 120000 is two minutes, and a valid reloadinterval value (in
     * minutes) replaces it.
     */
    private int reload_time_interval = 120000;

    /**
     * True whenever the showMethods key exists, even with a blank value. A blank value leaves
     * showMethods empty, so then no method is logged at all.
     */
    private boolean filter = false;

    private String[] defaultMethods = {};

    private String[] showMethods = defaultMethods;

    private String[] noShowMethods = defaultMethods;

    /**
     * Starts at zero so that the first reloadProps call always loads the file.
     */
    private long loadPropsTime = 0;

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 构造函数 加载配置文件
     */
    public InfoLoggerInterceptor() {
        reloadProps();
    }

    void reloadProps() {
        long currentTime = System.currentTimeMillis();
        // With the 120000 ms default, a call 100000 ms after the last load skips the reload and
        // one 130000 ms after it reloads.
        if (currentTime - loadPropsTime > reload_time_interval) {
            // The timestamp is set before loading, so a failed load also waits a full interval
            // before it is retried.
            loadPropsTime = currentTime;
            try {
                Properties props = DynamicPropertiesLoader
                        .getProperties("global.properties");
                String methodString = props
                        .getProperty("dist.bdf.infoLogger.showMethods");
                filter = methodString != null;
                if (StringUtils.isNotBlank(methodString)) {
                    // Empty tokens are dropped, but names are not trimmed, so "a, b" yields " b",
                    // which never matches a method name.
                    showMethods = StringUtils.split(methodString, ",");
                } else {
                    showMethods = defaultMethods;
                }
                // 获取配置文件的定时刷新时间间隔
                String reloadTimeString = props
                        .getProperty("dist.bdf.infoLogger.reloadinterval");
                if (StringUtils.isNotBlank(reloadTimeString)) {
                    // A non-numeric value throws here and goes to the catch below. showMethods has
                    // already been updated by then, while noShowMethods keeps its previous value.
                    int timeInterval = Integer.valueOf(reloadTimeString);
                    // For example, "5" becomes 300000 ms, while "0" or "90" leave the current
                    // interval unchanged.
                    if (timeInterval > 0 && timeInterval < 61) {
                        // 加载配置文件的间隔最小不能小于0 大于60
                        // 若不在这范围内则不修改reload_time_interval默认值
                        reload_time_interval = timeInterval * 1000 * 60;
                    }
                }

                //读取不显示日志的方法名配置
                String noShowMethodString = props.getProperty("dist.bdf.infoLogger.noShowMethods");
                if (StringUtils.isNotBlank(noShowMethodString)) {
                    noShowMethods = StringUtils.split(noShowMethodString,",");
                } else {
                    noShowMethods = defaultMethods;
                }

            } catch (Exception e) {
                logger.error(
                        String.format("加载配置文件[%s]出错,不载入自定义配置。", "global.properties"),
                        e);
            }
        }
    }

    /**
     * 对接口方法打印日志
     * @param methodInvocation
     * @return
     * @throws Throwable
     */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {
        reloadProps();
        Object result;

        Method method = methodInvocation.getMethod();
        String methodName = method.getName();

        String className = method.getDeclaringClass().getSimpleName();
        Object[] arguments = methodInvocation.getArguments();
        // A separate array, so the real arguments passed to proceed stay untouched.
        Object[] argsFake = new Object[arguments.length];

        // 处理不能序列化的参数
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] instanceof HttpServletResponse) {
                argsFake[i] = "@HttpServletResponse";
            } else if (arguments[i] instanceof HttpServletRequest) {
                argsFake[i] = "@HttpServletRequest";
            } else if (arguments[i] instanceof DataBinder) {
                argsFake[i] = "@DataBinder";
            } else if (arguments[i] instanceof MultipartFile) {
                argsFake[i] = "@MultipartFile";
            } else {
                argsFake[i] = arguments[i];
            }
        }
        // Serialization runs on every call, including calls whose log is suppressed below.
        String args = JSON.toJSONString(argsFake);

        // Matching uses the bare method name regardless of class, and noShowMethods wins. With
        // showMethods "save" and noShowMethods "save", save is not logged.
        if ((filter && !ArrayUtils.contains(showMethods, methodName))
                || ArrayUtils.contains(noShowMethods, methodName))  {
            result = methodInvocation.proceed();
        } else {
            logger.info(">>>{}.{}({}) enter.", className, methodName, args);
            // 执行被拦截的方法
            result = methodInvocation.proceed();
            String resultString = JSON.toJSONString(result);
            logger.info("<<<{}.{}() return:\n[{}].", className, methodName, resultString);
        }

        return result;
    }
}
