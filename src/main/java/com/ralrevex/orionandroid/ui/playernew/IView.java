package com.ralrevex.orionandroid.ui.playernew;

import android.view.ViewGroup;

/**
 * A player screen part that presenters attach to: its root view.
 */
public interface IView {

    ViewGroup getView();
}
