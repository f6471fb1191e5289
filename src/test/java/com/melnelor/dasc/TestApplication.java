/*
 * Builds fresh test settings: a free port for LDAP, bind values, an RSA key pair and an SM2
 * private scalar. It passes them as command-line properties when starting the application, so
 * RSAHelper and SM2Helper receive private keys that tests hold the other halves of. context()
 * starts the application lazily and keeps it in a static field; bean() and httpPort() both go
 * through it.
 */
package com.melnelor.dasc;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.FutureTask;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the application once for all tests, on a thread of its own: from a JUnit thread,
 * PatchChecker's ApplicationHome finds no source.
 */
public final class TestApplication {
    public static final int LDAP_PORT = freePort();
    public static final String LDAP_BIND_DN = "cn=Directory Manager";
    public static final String LDAP_PASSWORD = "secret";
    public static final KeyPair RSA_KEYS = rsaKeys();
    /**
     * A random value of at most 250 bits plus one, so it is never zero and stays well below the
     * 256-bit order of the SM2 curve.
     */
    public static final BigInteger SM2_KEY = new BigInteger(250, new SecureRandom()).add(BigInteger.ONE);

    private static ConfigurableApplicationContext context;

    public static synchronized ConfigurableApplicationContext context() {
        // Startup runs once. If it failed, context stays null and the next call tries again.
        if (context == null) {
            // getEncoded returns the PKCS#8 bytes of the private key, which RSAHelper
            // Base64-decodes back into the same key.
            FutureTask<ConfigurableApplicationContext> start = new FutureTask<>(() -> SpringApplication.run(DascApplication.class,
                    "--server.port=0",
                    "--dasc.ldap.port=" + LDAP_PORT,
                    "--dasc.ldap.bindDn=" + LDAP_BIND_DN,
                    "--dasc.ldap.bindPassword=" + LDAP_PASSWORD,
                    "--dasc.password.rsa.privateKey=" + Base64.getEncoder().encodeToString(RSA_KEYS.getPrivate().getEncoded()),
                    "--dasc.password.sm2.privateKey=" + SM2_KEY.toString(16)));
            new Thread(start).start();
            try {
                // get() blocks until run returns. A startup failure arrives as an
                // ExecutionException and is rethrown unchecked.
                context = start.get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return context;
    }

    public static <T> T bean(Class<T> type) {
        return context().getBean(type);
    }

    public static int httpPort() {
        // server.port=0 lets the server pick a port, and Spring Boot publishes the chosen one as
        // local.server.port.
        return context().getEnvironment().getProperty("local.server.port", Integer.class);
    }

    private static int freePort() {
        // Binding port 0 makes the OS choose a free port. The socket closes on return, and only
        // the number is kept.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // Checked exceptions are wrapped, so the method can feed a static initialiser.
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
