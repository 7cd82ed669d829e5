/*
 * Computes lowercase hex SHA-1 digests of a string or of the app's first signing certificate. Both
 * public methods share one MessageDigest built once in the static block and serialize their use of
 * it on digestLock, since a MessageDigest holds state between update and digest. If SHA-1 is
 * unavailable the digest stays null, and both methods return null.
 */
package com.ralrevex.orionandroid.extensions.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ralrevex.orionandroid.extensions.CrashSender;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class HashUtils {

    private static final Object digestLock = new Object();

    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder buff = new StringBuilder();
        for (byte by : bytes) {
            int val = by;
            // Byte 0xAB is sign-extended to 0xFFFFFFAB, and shifting right by four and masking
            // gives 0xA, written as 'a'. The second pass takes the low nibble 0xB as 'b', so each
            // byte yields two digits, high nibble first.
            val = val >>> 4 & 0x0f;
            int count = 0;
            while (true) {
                int c;
                if (val >= 0 && val <= 9) {
                    c = '0' + val;
                } else {
                    c = 'a' + val - 10;
                }
                buff.append((char) c);
                val = by & 0x0f;
                count++;
                if (count > 1) {
                    break;
                }
            }
        }
        return buff.toString();
    }

    public static String getCertificateSHA1Fingerprint(Context context) {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();

        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo;
        CertificateFactory cf;
        try {
            packageInfo = manager.getPackageInfo(packageName, flags);
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            CrashSender.log(e.getMessage());
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        String toLowerCase = null;
        // Only the first signature is hashed. A null signature array, an empty array or a null
        // first entry all give null.
        if (signatures != null && signatures.length > 0) {
            if (signatures[0] == null) {
                return null;
            }
            if (digest != null) {
                byte[] cert = signatures[0].toByteArray();
                ByteArrayInputStream stream = new ByteArrayInputStream(cert);
                try {
                    X509Certificate x509cert = (X509Certificate) cf.generateCertificate(stream);
                    byte[] encoded = x509cert.getEncoded();
                    // digest() resets the shared digest once it finishes, so the next caller
                    // starts clean. Parse or encoding failures are logged, and the method returns
                    // null.
                    synchronized (digestLock) {
                        toLowerCase = toHex(digest.digest(encoded));
                    }
                } catch (Exception e) {
                    CrashSender.log(e.getMessage());
                } finally {
                    IOUtils.close(stream);
                }
            }
        }
        return toLowerCase;
    }

    public static String getSHA1(String s) {
        if (digest == null) {
            return null;
        }
        try {
            byte[] digestBytes;
            synchronized (digestLock) {
                // The reset discards any partial input left by an earlier caller before the UTF-8
                // bytes are hashed. The 20-byte result becomes 40 hex characters.
                digest.reset();
                digest.update(s.getBytes("UTF-8"));
                byte[] sha1hash = digest.digest();
                digestBytes = sha1hash;
            }
            return toHex(digestBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
