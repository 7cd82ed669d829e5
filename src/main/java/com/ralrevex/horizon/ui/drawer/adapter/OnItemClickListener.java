/*
 * Callback that receives a clicked row view and its adapter position.
 */
package com.ralrevex.horizon.ui.drawer.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
