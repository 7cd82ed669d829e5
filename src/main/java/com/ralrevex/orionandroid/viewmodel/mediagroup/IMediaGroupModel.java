package com.ralrevex.orionandroid.viewmodel.mediagroup;

/**
 * A media group (a series or a collection): its title, its group type and whether it holds more
 * than one episode or film to pick from.
 */
public interface IMediaGroupModel {

    String getTitle();

    String getType();

    boolean isEpisodesAvailable();
}
