package com.ralrevex.externalbudnlemodule.inappmodule.services;

/**
 * The one secret value that a flow page keeps between its visits, stored encrypted.
 */
public interface SecureStorageService {
    void clear();

    String restore();

    void save(String value);
}
