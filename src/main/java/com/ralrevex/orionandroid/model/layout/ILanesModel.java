package com.ralrevex.orionandroid.model.layout;

import java.util.List;

/**
 * The lanes of one layout, in display order.
 */
public interface ILanesModel {
    List<ILaneModel> getLaneModels();
}
