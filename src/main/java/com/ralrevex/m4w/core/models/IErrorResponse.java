/*
 * Read-only message and numeric status of an error response.
 */
package com.ralrevex.m4w.core.models;

public interface IErrorResponse {

    String getMessage();

    Integer getStatus();
}
