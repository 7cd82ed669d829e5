package com.ixnotec.tls;

/**
 * What a TLS connection of the toolkit trusts: the certificates in the file at certificate (the
 * platform's when null), and server names matching the regular expression host, unless
 * acceptAllHosts.
 */
public class TlsConfig {
    public boolean acceptAllHosts;
    public String host;
    public String certificate;
}
