package com.ralrevex.orionandroid.model.layout;

import com.ralrevex.orionandroid.model.mysports.IMySportsFeedModel;

/**
 * A lane of stations; of type "generic" or "my_sports".
 */
public interface IOespStationsModel {
    String getId();

    String getOespStationType();

    IMySportsFeedModel getMySportsModel();
}
