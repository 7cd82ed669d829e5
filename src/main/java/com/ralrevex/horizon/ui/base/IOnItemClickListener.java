/*
 * Callback that receives the item a list row was clicked for.
 */
package com.ralrevex.horizon.ui.base;

public interface IOnItemClickListener<T> {

    void onItemClick(T item);
}
