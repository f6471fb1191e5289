/*
 * Drives the running server over real HTTP to check cross-origin preflight handling and how
 * failures become replies. The nested controller gives one endpoint per kind of failure: a
 * BusinessException with a message pattern, a plain runtime exception, a bean-validation failure
 * on a JSON body, and a path segment that cannot become an int. reply() demands status 200 and
 * parses the JSON body into a Map, so these failures are expected to come back as ordinary 200
 * replies that carry status and message.
 */
package com.melnelor.dasc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnelor.bdf.base.common.exception.BusinessException;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.junit.jupiter.api.Test;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

class WebTest {
    /** A controller of the rest of the program. */
    @RestController
    static class FaultController {
        @GetMapping("/web-test/business")
        String business() {
            // The {0} pattern is filled with x, so the expected message is 业务出错：x.
            throw new BusinessException("业务出错：{0}", "x");
        }

        @GetMapping("/web-test/other")
        String other() {
            throw new IllegalStateException("other");
        }

        @PostMapping("/web-test/valid")
        Body valid(@Valid @RequestBody Body body) {
            return body;
        }

        /**
         * A non-numeric segment such as x fails conversion to int before the method is called.
         */
        @GetMapping("/web-test/number/{n}")
        int number(@PathVariable int n) {
            return n;
        }
    }

    /**
     * Jackson binds the public field directly, without a setter.
     */
    static class Body {
        @NotBlank(message = "name必填")
        public String name;
    }

    final HttpClient client = HttpClient.newHttpClient();

    HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create("http://localhost:" + TestApplication.httpPort() + path));
    }

    Map<?, ?> reply(HttpRequest.Builder request) throws Exception {
        HttpResponse<String> response = send(request);
        // Errors are expected to return status 200 too, with the outcome carried in the body's
        // status field.
        assertEquals(200, response.statusCode());
        return new ObjectMapper().readValue(response.body(), Map.class);
    }

    @Test
    void preflightFromAnotherOriginGetsTheCorsSettings() throws Exception {
        // A preflight OPTIONS request from a foreign origin, announcing the real method and a
        // custom header.
        HttpHeaders headers = send(request("/web-test/valid").method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .header("Origin", "http://other.test").header("Access-Control-Request-Method", "POST")
                .header("Access-Control-Request-Headers", "X-Custom")).headers();
        // Expected: the origin and the requested method and header are echoed back, no credentials
        // header is present, and browsers may cache the preflight for 1800 seconds.
        assertEquals("http://other.test", headers.firstValue("Access-Control-Allow-Origin").orElse(null));
        assertNull(headers.firstValue("Access-Control-Allow-Credentials").orElse(null));
        assertEquals("POST", headers.firstValue("Access-Control-Allow-Methods").orElse(null));
        assertEquals("X-Custom", headers.firstValue("Access-Control-Allow-Headers").orElse(null));
        assertEquals("1800", headers.firstValue("Access-Control-Max-Age").orElse(null));
    }

    @Test
    void exceptionsComeBackAsResults() throws Exception {
        // A BusinessException maps to status error with its formatted message. A plain exception
        // maps to status fail with its own message.
        assertEquals(Map.of("status", "error", "message", "业务出错：x"), reply(request("/web-test/business")));
        assertEquals(Map.of("status", "fail", "message", "other"), reply(request("/web-test/other")));
        // A validation error gives fail with the constraint's message.
        assertEquals(Map.of("status", "fail", "message", "name必填"), reply(request("/web-test/valid")
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{}"))));
        // Only status is checked here; the conversion error's message text is left open.
        assertEquals("fail", reply(request("/web-test/number/x")).get("status"));
    }
}
