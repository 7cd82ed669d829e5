package com.ralrevex.ui.arch.mvp;

/**
 * Holds the attached view. It is null while no view is attached, so subclasses check
 * isViewAttached before they call it.
 */
public abstract class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter<V> {

    protected V view;

    @Override
    public void attachView(final V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
