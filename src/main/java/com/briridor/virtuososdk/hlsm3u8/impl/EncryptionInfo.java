package com.briridor.virtuososdk.hlsm3u8.impl;

import java.net.URI;

/**
 * Encryption of a segment: the key URI, the method and the IV (its extra data).
 */
public interface EncryptionInfo {

  URI getURI();

  String getMethod();

  String getExtra();

  /** True when other names the same key, method and IV. */
  boolean isEqual(EncryptionInfo other);
}
