/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: click callback of a recycler view item.
 */
package by.istin.android.xcore.callable;

import android.view.View;

public interface IRecyclerViewClickListener<T> {

    void onItemClick(View view, int position, T item);
}
