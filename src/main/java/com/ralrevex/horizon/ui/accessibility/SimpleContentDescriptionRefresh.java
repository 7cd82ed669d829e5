package com.ralrevex.horizon.ui.accessibility;

/**
 * Collects the content description of a view from several parts. A refresh replaces everything
 * collected so far with the given text.
 */
public abstract class SimpleContentDescriptionRefresh {

    public abstract void append(CharSequence description);

    public abstract void clear();

    public void refresh(CharSequence description) {
        clear();
        append(description);
    }
}
