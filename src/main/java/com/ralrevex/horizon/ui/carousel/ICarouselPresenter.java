/*
 * Contract with two calls, show and hide, for a carousel presenter.
 */
package com.ralrevex.horizon.ui.carousel;

public interface ICarouselPresenter {
    void show();

    void hide();
}
