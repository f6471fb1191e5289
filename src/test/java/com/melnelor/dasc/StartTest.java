/*
 * Starts the shared application and checks its wiring. The patchChecker bean exists, the
 * dictionary service is a proxy carrying the InfoLoggerInterceptor advisor, and a dictionary
 * lookup leaves a dictionaryCache in the CacheManager. Finally, the HTTP root must answer with a
 * body containing a status field.
 */
package com.melnelor.dasc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnelor.dasc.dictionary.DictionaryDmn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.Advised;
import org.springframework.cache.CacheManager;
import org.springframework.context.ConfigurableApplicationContext;

class StartTest {

    @Test
    void startsOnPostgresWithRepositoriesCachesInterceptorAndPatchCheck() throws Exception {
        ConfigurableApplicationContext context = TestApplication.context();
        assertTrue(context.containsBean("patchChecker"));
        DictionaryDmn dictionaryDmn = context.getBean(DictionaryDmn.class);
        // The cast to Advised only holds because the advisor turns the bean into a Spring AOP
        // proxy.
        assertTrue(Arrays.stream(((Advised) dictionaryDmn).getAdvisors())
                .anyMatch(advisor -> advisor.getAdvice() instanceof InfoLoggerInterceptor));
        dictionaryDmn.findByType("start-test");
        // The cache name is checked only after a findByType call has gone through the service.
        assertTrue(context.getBean(CacheManager.class).getCacheNames().contains("dictionaryCache"));

        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + TestApplication.httpPort() + "/")).build(), HttpResponse.BodyHandlers.ofString());
        assertTrue(response.body().contains("\"status\""));
    }
}
