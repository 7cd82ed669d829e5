/*
 * Keeps a client keystore and a trust keystore in files named "client" and "trust" under one
 * directory. It loads both at construction and reloads them when a FileObserver sees those files
 * rewritten or deleted, or the directory removed. The client password is the hex MD5 of the
 * authority, and the trust store has no password. The saving flags are shared with the observer:
 * saveStore sets clientSaving before writing, so the close-write event it causes is consumed
 * instead of triggering a reload. With an empty root path nothing is loaded, no observer runs and
 * both stores stay null.
 */
package com.briridor.virtuoso.net.security;

import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManagerFactory;

/**
 * A class to handle persisting all keystores.
 * They handle client and trust stores.
 * 
 * Each manager has one trust keystore and one client keystore, both handled in the same manner.
 * They all reside in the same directory, which is watched for changes made outside of this manager.
 */
final class KeyStoreManager {
    
    // the directory prefix for the keystore files
    private final String rootPath;
    /**
     * Source of the client keystore password; never null or empty after construction.
     */
    private final String authority;
    /**
     * Replaced by the observer's thread on reload and set to null by a failed load, so readers may
     * see an old instance, a new one or null.
     */
    KeyStore clientStore;
    KeyStore trustStore;
    
    /**
     * Set just before a save and cleared by the next event for the matching file, which is then
     * skipped so the manager does not reload its own write.
     */
    boolean clientSaving = false;
    boolean trustSaving = false;
    
    private FileObserver observer = null;
    private TrustManagerFactory trustManagerFactory = null;
    
    /**
     * creates a new keyStore manger 
     * @param rootDirectoryPath the directory to store our keystores
     * @param authority the authority from which the keystore password is derived
     * @throws KeyStoreException 
     * @throws IllegalArgumentException if the authority is null or empty
     */
    KeyStoreManager(String rootDirectoryPath, String authority) throws KeyStoreException {
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(authority))
            throw new IllegalArgumentException("Invalid authority");
        this.authority = authority;
        
        // Returning early leaves both stores null and the observer never started.
        if (TextUtils.isEmpty(rootDirectoryPath)) {
            CnCLogger.Log.w("Invalid root directory");
            rootPath = "";
            return;
        }
        
        // Adds a trailing slash only when missing, so file names can be appended directly; for
        // example "/data/ks" becomes "/data/ks/".
        rootPath = rootDirectoryPath + (rootDirectoryPath.endsWith("/") ? "" : "/");
        
        // load on init
        clientStore = loadStore(false);
        trustStore = loadStore(true);
        
        observer = new FileObserver(rootPath,
                FileObserver.CLOSE_WRITE | FileObserver.DELETE | FileObserver.DELETE_SELF) {

			@Override
			public final void onEvent(final int event, final String path) {
				// DELETE_SELF means the watched directory itself was removed, so both stores are
				// reloaded; with the files gone, each comes back as a new empty keystore.
				if (event== FileObserver.DELETE_SELF) {
					try {
						clientStore = loadStore(false);
						trustStore = loadStore(true);
					} catch (KeyStoreException e) {
						CnCLogger.Log.e("problem reloading KeyStore", e);
					}
				} else if (FileObserver.CLOSE_WRITE == event || event == FileObserver.DELETE) {
					CnCLogger.Log.d("Handling keystore observer event");
					boolean isTrust = false;
					boolean needReload = false;
					// The file name alone picks the store; events for any other file leave
					// needReload false and are ignored.
					if (path.endsWith("trust")) {
						isTrust = true;
						// A pending save consumes exactly one event; a second event for the same
						// file triggers a reload.
						if (trustSaving) {
							trustSaving = false;
						} else {
							needReload = true;
						}
					} else if (path.endsWith("client")) {
						if (clientSaving) {
							clientSaving = false;
						} else {
							needReload = true;
						}
					}
					
					// reload the affected keystore
					if (needReload) {
						try {
							if (isTrust)
								trustStore = loadStore(true);
							else
								clientStore = loadStore(false);
						} catch (KeyStoreException e) {
							CnCLogger.Log.e("problem reloading KeyStore", e);
						}
					}
				}
			}
        };
        observer.startWatching();
    }
    
    /**
     * retrieve hex string from md5 based on input
     * @param s the string to hash
     * @return the hex encoded md5 hash
     */
    private static String md5Hex(String s) {
        // Null input yields null rather than a hash.
        if (s == null)
            return null;
        
        byte[] b;
        try {
            MessageDigest d = MessageDigest.getInstance("MD5");
            // String.getBytes uses the platform default charset, so non-ASCII authorities hash
            // according to that charset.
            d.update(s.getBytes());
            b = d.digest();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the hex string is built from the Base64 bytes of the input instead, so
            // the result still depends only on the input.
            b = Base64.encode(s.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte bb : b) {
            // Masking maps each byte into 0 to 255 so it prints as two hex digits; for example
            // byte -1 gives 255 and "ff", and byte 10 gives "a", padded to "0a".
            int i = (bb & 255);
            if (i < 0x10)
                sb.append("0"); // pad with leading zero if needed
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    
    /**
     * Closes the stream even when getInstance or load throws; a null stream makes load create an
     * empty keystore.
     */
    private static KeyStore loadKeyStore(InputStream fin, String keyStoreType, char[] passwordChars) throws NoSuchAlgorithmException, CertificateException, IOException, KeyStoreException {
        CnCLogger.Log.i("requested KeyStore Type is: "+keyStoreType);
        CnCLogger.Log.i("Default KeyStore Type is: "+KeyStore.getDefaultType());
        try {
            KeyStore ks = KeyStore.getInstance(keyStoreType);
            ks.load(fin, passwordChars);
            return ks;
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                    CnCLogger.Log.e("problem closing input on load", e);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the PKCS12 type is unavailable or the stream cannot be
     * read; certificate and keystore errors still propagate.
     */
    static KeyStore loadPkcs12(final InputStream fin, final char[] passwordChars) throws CertificateException, KeyStoreException {
        try {
            return loadKeyStore(fin, "PKCS12", passwordChars);
        } catch (NoSuchAlgorithmException e) {
            CnCLogger.Log.e("problem create alg", e);
        } catch (IOException e) {
            CnCLogger.Log.e("problem create io", e);
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                    CnCLogger.Log.e("problem closing input", e);
                }
            }
        }
        return null;
    }
    
    /**
     * get the full path to a given keystore
     * 
     * @param isTrust true to get trust store
     * @return full path to keystore
     */
    private String keyStorePath(boolean isTrust) {
        return rootPath + (isTrust ? "trust" : "client");
    }
    
    private File keyStoreFile(boolean isTrust) {
        return new File(keyStorePath(isTrust));
    }
    
    /**
     * A missing file yields a new empty keystore of the platform default type; other load failures
     * are logged and return null, which the observer then stores as the current keystore.
     */
    final KeyStore loadStore(boolean isTrust) throws KeyStoreException {
        KeyStore ks = null;
        File f = keyStoreFile(isTrust);
        
        InputStream fin = null;
        try {
            if (f.exists())            	
                fin = new FileInputStream(f);
            ks = loadKeyStore(fin, KeyStore.getDefaultType(), getPasswordChars(isTrust));
        } catch (NoSuchAlgorithmException e) {
            CnCLogger.Log.e("alg problem loading", e);
        } catch (CertificateException e) {
            CnCLogger.Log.e("ce problem loading", e);
        } catch (FileNotFoundException e) {
            CnCLogger.Log.e("fnf problem loading", e);
        } catch (IOException e) {
            CnCLogger.Log.e("io problem loading", e);
            try {
                getPasswordChars(isTrust);
            } catch (Exception f2) {
            }
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                    CnCLogger.Log.e("problem closing fin", e);
                }
            }
        }
        return ks;
    }
    
    /**
     * Lazily builds and caches a factory over the platform's default trusted certificates; neither
     * stored keystore is used.
     */
    public final TrustManagerFactory getTrustManagerFactory() {
    	if (trustManagerFactory == null) {
    		try {
            	trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagerFactory.init((KeyStore)null);
    		} catch (NoSuchAlgorithmException | KeyStoreException e) {}
    	}
    	return trustManagerFactory;
    }
    
    /**
     * Opens the file in truncate mode and retries once after 100 ms if it cannot be opened; if
     * both attempts fail, the method returns without writing or throwing.
     */
    final void saveStore(KeyStore ks, boolean isTrust) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, IOException {
        OutputStream fos = null;
        File outputFile = keyStoreFile(false);
        try {
            fos = new FileOutputStream(outputFile, false);
        } catch (FileNotFoundException e) {
            CnCLogger.Log.w("wait and retry - keystore file not found.");
            try {
                Thread.sleep(100);
                fos = new FileOutputStream(outputFile, false);
            } catch (Exception e2) {
                CnCLogger.Log.w("wait and retry - no access to file.", e2);
                fos = null;
            }
        }
        if (fos != null) {
			// Set before store, so the CLOSE_WRITE event caused by this write is consumed by the
			// observer rather than causing a reload.
			clientSaving = true;
            ks.store(fos, getPasswordChars(false));
		    try {
		        fos.close();
		    } catch (Exception e) {
		        CnCLogger.Log.w("issue closing fos");
		    }
        }
    }

    /**
     * 
     * @param isTrust true get trust keystore password
     * @return the password for the requested keystore
     */
    final String getPassword(boolean isTrust) {
        // The client password is the MD5 of the authority as 32 lowercase hex characters; the
        // trust store gets null.
        return isTrust ? null : md5Hex(authority);
    }

	final char[] getPasswordChars(boolean isTrust) {
		// The trust store gets null rather than an empty array, and KeyStore.load accepts null.
		return isTrust ? null : getPassword(isTrust).toCharArray();
	}
}
