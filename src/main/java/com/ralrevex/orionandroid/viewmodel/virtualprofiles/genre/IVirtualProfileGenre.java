package com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre;

/**
 * A genre that a profile may pick as a favourite, with its image url.
 */
public interface IVirtualProfileGenre {

    String getName();

    String getImage();
}
