package com.ralrevex.orionandroid.network.okhttp.model;

/**
 * The HTTP method of a request, carried in its URI's "_httptype" parameter.
 */
public enum Type {
    GET,
    POST,
    PUT,
    DELETE
}
