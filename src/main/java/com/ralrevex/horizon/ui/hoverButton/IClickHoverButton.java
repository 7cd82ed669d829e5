/*
 * Package-level scroll actions triggered by the arrows; Impl.newInstance builds the implementation
 * from a RecyclerView.
 */
package com.ralrevex.horizon.ui.hoverButton;

import androidx.recyclerview.widget.RecyclerView;

interface IClickHoverButton {
    void scrollLeft();

    void scrollRight();

    final class Impl {
        public static IClickHoverButton newInstance(final RecyclerView recyclerView) {
            return new ClickHoverButtonImpl(recyclerView);
        }
    }
}
