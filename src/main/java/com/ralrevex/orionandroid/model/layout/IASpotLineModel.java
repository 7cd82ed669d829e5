package com.ralrevex.orionandroid.model.layout;

import com.ralrevex.orionandroid.model.aspot.IASpotModel;

/**
 * A lane showing the A-spot carousel.
 */
public interface IASpotLineModel {
    int getOrderPosition();

    IASpotModel getASpot();
}
