/*
 * Read-only fields of a device response, including its token.
 */
package com.ralrevex.m4w.core.models;

public interface IDeviceResponseModel {

    String getCountry();

    String getDeviceId();

    ITokenModel getToken();

    String getUserAgent();
}
