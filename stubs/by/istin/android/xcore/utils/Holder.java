/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: a mutable box for a value handed between threads or out of a callback.
 */
package by.istin.android.xcore.utils;

public class Holder<T> {

    private volatile T mValue;

    public Holder() {
    }

    public Holder(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        mValue = value;
    }

    public boolean isNull() {
        return mValue == null;
    }
}
