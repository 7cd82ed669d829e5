package com.ralrevex.universallifo;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A blocking deque that works last in, first out: what is offered is put at the head, so an
 * executor that takes from the head runs the newest task first.
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Inserts at the front of this deque, unless that would exceed its capacity.
     */
    @Override
    public boolean offer(final T e) {
        return super.offerFirst(e);
    }

    /**
     * Takes the first element of this deque; throws NoSuchElementException when it is empty.
     */
    @Override
    public T remove() {
        return super.removeFirst();
    }
}
