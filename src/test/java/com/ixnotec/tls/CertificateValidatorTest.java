/*
 * Builds a socket factory and CertificateValidators from TlsConfigs that differ in host pattern
 * and certificate, and checks which of them accept the chain read from server.pem.
 */
package com.ixnotec.tls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.FileInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A TLS socket factory trusts the configured certificate, and only for hosts matching the
 * configured pattern.
 */
public class CertificateValidatorTest {
    /**
     * Resolved on the test classpath next to this class. A missing resource makes getResource
     * return null and makes construction fail.
     */
    private final String certificate = getClass().getResource("server.pem").getPath();

    private TlsConfig config(String host) {
        TlsConfig config = new TlsConfig();
        config.certificate = certificate;
        // The host is a regular expression, hence the escaped dots.
        config.host = host;
        return config;
    }

    @Test
    public void theServerMustBeTrustedAndNamedAsConfigured() throws Exception {
        assertNotNull(TlsSockets.createSocketFactory(config("speech\\.test")));
        X509Certificate[] chain;
        try (FileInputStream in = new FileInputStream(certificate)) {
            // A chain of one: the certificate itself, parsed as X.509.
            chain = new X509Certificate[]{(X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in)};
        }
        // Returns without throwing, because the pattern matches any name ending in .test.
        new CertificateValidator(config(".*\\.test")).checkServerTrusted(chain, "ECDHE_ECDSA");
        try {
            new CertificateValidator(config("other\\.test")).checkServerTrusted(chain, "ECDHE_ECDSA");
            fail("a server of another name was trusted");
        } catch (CertificateException expected) {
        }
        try {
            // With no certificate configured, the same chain must be rejected.
            new CertificateValidator(new TlsConfig()).checkServerTrusted(chain, "ECDHE_ECDSA");
            fail("a self-signed server was trusted without its certificate");
        } catch (CertificateException expected) {
        }
    }
}
