/*
 * Read-only token data: role names plus access and refresh token strings.
 */
package com.ralrevex.m4w.core.models;

import java.util.List;

public interface ITokenModel {

    List<String> getRoles();

    String getTokenAccess();

    String getTokenRefresh();
}
