/*
 * Contract for objects that can be asked to reload their data immediately.
 */
package com.ralrevex.orionandroid.legacy;

public interface IForceRefreshable {

    void forceRefresh();
}
