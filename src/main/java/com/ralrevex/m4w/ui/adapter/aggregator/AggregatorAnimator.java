/*
 * A default item animator with change animations turned off, so updated rows redraw without an
 * animation.
 */
package com.ralrevex.m4w.ui.adapter.aggregator;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class AggregatorAnimator extends DefaultItemAnimator {
    public AggregatorAnimator() {
        super();
        setSupportsChangeAnimations(false);
    }
}
