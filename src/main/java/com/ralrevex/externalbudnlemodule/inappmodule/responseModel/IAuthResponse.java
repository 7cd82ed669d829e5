package com.ralrevex.externalbudnlemodule.inappmodule.responseModel;

/**
 * What an in-app flow hands back when it ends.
 */
public interface IAuthResponse {
}
