/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: the helper that ran a failed request, handed to the error handler.
 */
package by.istin.android.xcore.fragment;

public interface IDataSourceHelper {
}
