package com.ralrevex.orionandroid.viewmodel.channel.trends;

import java.util.List;

/**
 * The stations in trending order (the backend's trending listings, one station id each).
 */
public interface ITrendingChannelsModel {
    List<String> getStationIds();
}
