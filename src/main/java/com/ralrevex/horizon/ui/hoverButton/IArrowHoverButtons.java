/*
 * Public entry point: Impl.newInstance wraps a RecyclerView, and init then adds the arrow buttons
 * to its parent.
 */
package com.ralrevex.horizon.ui.hoverButton;

import androidx.recyclerview.widget.RecyclerView;

public interface IArrowHoverButtons {
    void init();

    final class Impl {
        public static IArrowHoverButtons newInstance(final RecyclerView recyclerView) {
            return new ArrowHoverButtonsImpl(recyclerView);
        }
    }
}
