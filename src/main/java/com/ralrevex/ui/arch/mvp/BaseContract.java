package com.ralrevex.ui.arch.mvp;

/**
 * The two sides of a screen: a view that attaches itself to its presenter, and a presenter that
 * talks to the view only while one is attached.
 */
public interface BaseContract {

    interface View {
        void attachToPresenter();

        void detachFromPresenter();
    }

    interface Presenter<V extends View> {
        void attachView(V view);

        void detachView();
    }
}
