/*
 * Single-method callback that hands a caller an error message as text.
 */
package com.ralrevex.orionandroid.ui.startup;

public interface IErrorCallback {
    void handleError(String errorMessage);
}
