/*
 * Checks the logging interceptor by capturing its logback output in a ListAppender. One test goes
 * through the advised dictionary service of the running application. The other uses a hand-built
 * proxy around an ArrayList, with a global.properties file written next to the test classes to
 * pick which methods get logged. Each test attaches the appender before it runs, and afterwards
 * detaches the appender and deletes the file.
 */
package com.melnelor.dasc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melnelor.dasc.dictionary.DictionaryDmn;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.test.util.ReflectionTestUtils;

class InfoLoggerTest {
    /**
     * The cast only works with logback as the SLF4J backend.
     */
    final Logger logger = (Logger) LoggerFactory.getLogger(InfoLoggerInterceptor.class);
    final ListAppender<ILoggingEvent> appender = new ListAppender<>();
    Path testProperties;

    @BeforeEach
    void capture() throws Exception {
        appender.start();
        logger.addAppender(appender);
        // Resolves the file at the root of the test classes' location, where the test expects the
        // interceptor to find it.
        testProperties = Path.of(InfoLoggerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("global.properties");
    }

    @AfterEach
    void release() throws Exception {
        logger.detachAppender(appender);
        Files.deleteIfExists(testProperties);
    }

    /**
     * Drains the captured messages, so each assertion sees only what was logged since the previous
     * call.
     */
    List<String> logged() {
        List<String> messages = appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
        appender.list.clear();
        return messages;
    }

    @Test
    void logsServiceCallsWithArgumentsAndResult() {
        TestApplication.bean(DictionaryDmn.class).findByMark("no-such-mark");
        // The enter line shows the arguments as a JSON-like array. The return line shows the null
        // result as [null] and names the implementation class.
        assertEquals(List.of(">>>DictionaryDmnImpl.findByMark([\"no-such-mark\"]) enter.", "<<<DictionaryDmnImpl.findByMark() return:\n[null]."), logged());
    }

    @Test
    void showAndNoShowMethodsFilterAndTheFileIsReadAgainAfterTheInterval() throws Exception {
        Files.writeString(testProperties, "dist.bdf.infoLogger.showMethods=size,isEmpty\n"
                + "dist.bdf.infoLogger.noShowMethods=isEmpty\ndist.bdf.infoLogger.reloadinterval=1\n");
        InfoLoggerInterceptor interceptor = new InfoLoggerInterceptor();
        ProxyFactory factory = new ProxyFactory(new ArrayList<String>());
        factory.addAdvice(interceptor);
        @SuppressWarnings("unchecked")
        List<String> list = (List<String>) factory.getProxy();

        // size is in showMethods, so it logs. isEmpty is also in noShowMethods, which overrides
        // the show list. clear is not shown. The result is size's two lines, labelled with the
        // List interface.
        list.size();
        list.isEmpty();
        list.clear();
        assertEquals(List.of(">>>List.size([]) enter.", "<<<List.size() return:\n[0]."), logged());

        // The rewritten file is not read yet, because the last load is still within the interval,
        // so clear stays silent.
        Files.writeString(testProperties, "dist.bdf.infoLogger.showMethods=clear\n");
        list.clear();
        assertEquals(List.of(), logged());
        // Backdating the load time by 61 seconds forces a reload. Now only clear is shown, giving
        // exactly its enter and return lines, and size logs nothing.
        ReflectionTestUtils.setField(interceptor, "loadPropsTime", System.currentTimeMillis() - 61_000);
        list.clear();
        list.size();
        assertEquals(2, logged().size());
    }
}
