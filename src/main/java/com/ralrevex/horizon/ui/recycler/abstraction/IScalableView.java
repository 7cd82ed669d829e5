package com.ralrevex.horizon.ui.recycler.abstraction;

/**
 * A view that follows a stretch, 1.0 being its natural size.
 */
public interface IScalableView {

    void updateScale(float scale);
}
