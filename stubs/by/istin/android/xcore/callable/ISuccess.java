/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: told the result of a request that succeeded.
 */
package by.istin.android.xcore.callable;

public interface ISuccess<T> {

    void success(T result);
}
