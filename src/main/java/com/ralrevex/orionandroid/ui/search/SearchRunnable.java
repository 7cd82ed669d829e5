package com.ralrevex.orionandroid.ui.search;

/**
 * The delayed search of the typed query: it runs the screen's refresh. A field of its own, so that
 * each new keystroke can cancel the pending one.
 */
final class SearchRunnable implements Runnable {

    private final Runnable refreshRunnable;

    SearchRunnable(Runnable refreshRunnable) {
        this.refreshRunnable = refreshRunnable;
    }

    @Override
    public void run() {
        refreshRunnable.run();
    }
}
