/*
 * Callback that reports a click on a list item together with its adapter position.
 */
package com.ralrevex.m4w.ui.adapter.listener;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int positions);
}
