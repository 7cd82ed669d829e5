package com.ralrevex.orionandroid.viewmodel.aspot;

/**
 * A click action on a carousel item: the item's position is set first, and execute then runs the
 * action for the item with that position.
 */
public abstract class DelayedAction<T> {

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public final void execute(T model) {
        execute(position, model);
    }

    public abstract void execute(int position, T model);
}
