/*
 * Builds an X509TrustManager that delegates chain checks to a trust manager from the platform's
 * default factory, set up either from the certificates in the configured file or from the
 * platform's own store. For server chains it then adds a name check. The constructor loads the
 * file into an in-memory key store, takes the factory's first X509 trust manager and compiles the
 * host pattern. checkServerTrusted runs the delegate first, which throws on a bad chain, and only
 * then requires a DNS name or subject CN of the leaf certificate to match the pattern in full.
 * Client checks and accepted issuers pass straight through.
 */
package com.ixnotec.tls;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the chains that the configured certificates (or the platform's) validate and, unless the
 * config accepts all hosts, whose server certificate names a host matching the config's pattern.
 */
public class CertificateValidator implements X509TrustManager {
    private final X509TrustManager trusted;
    private final Pattern hostPattern;

    public CertificateValidator(TlsConfig config) throws GeneralSecurityException {
        // A store left null makes factory.init(null) fall back to the platform's default trust
        // store.
        KeyStore store = null;
        if (config.certificate != null) {
            store = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(config.certificate)) {
                // Loading with nulls creates an empty store; without it setCertificateEntry throws
                // because the store is not initialised.
                store.load(null, null);
                int i = 0;
                for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    // Aliases run ca0, ca1, ... in file order, so a file holding three
                    // certificates gives three distinct entries and none overwrites another.
                    store.setCertificateEntry("ca" + i++, certificate);
                }
            } catch (IOException e) {
                // Only read errors are wrapped here; a CertificateException from parsing is
                // already a GeneralSecurityException and passes out unchanged.
                throw new GeneralSecurityException("Cannot read certificates from " + config.certificate, e);
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        X509TrustManager found = null;
        // The first X509TrustManager the factory returns is used; any later ones are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new GeneralSecurityException("No X509 trust manager");
        }
        this.trusted = found;
        // A null pattern turns the name check off, either when all hosts are accepted or when no
        // host is configured.
        this.hostPattern = config.acceptAllHosts || config.host == null ? null : Pattern.compile(config.host);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trusted.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Chain validation comes first, so names are only matched on a chain the delegate has
        // accepted.
        trusted.checkServerTrusted(chain, authType);
        if (hostPattern != null) {
            // chain[0] is the server's own certificate; issuer certificates are not searched.
            for (String name : namesOf(chain[0])) {
                // matches() needs the whole name to fit: the pattern "node.*" accepts "node1" but
                // not "a.node1".
                if (hostPattern.matcher(name).matches()) {
                    return;
                }
            }
            // Also reached when the certificate carries neither a DNS name nor a CN.
            throw new CertificateException("Server certificate names no host matching " + hostPattern);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trusted.getAcceptedIssuers();
    }

    /**
     * The DNS names of the certificate and the CN of its subject.
     */
    private static List<String> namesOf(X509Certificate certificate) throws CertificateParsingException {
        List<String> names = new ArrayList<String>();
        Collection<List<?>> alternatives = certificate.getSubjectAlternativeNames();
        if (alternatives != null) {
            for (List<?> alternative : alternatives) {
                // Each alternative name is a list of a type number and a value; type 2 is dNSName
                // in X.509, so IP addresses and other types are skipped.
                if (Integer.valueOf(2).equals(alternative.get(0))) {
                    names.add((String) alternative.get(1));
                }
            }
        }
        // getName() gives the comma-separated RFC 2253 form, so "CN=node1,O=Org" yields "node1".
        for (String part : certificate.getSubjectX500Principal().getName().split(",")) {
            if (part.startsWith("CN=")) {
                names.add(part.substring(3));
            }
        }
        return names;
    }
}
