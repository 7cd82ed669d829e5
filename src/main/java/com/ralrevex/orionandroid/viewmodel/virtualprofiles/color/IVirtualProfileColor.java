package com.ralrevex.orionandroid.viewmodel.virtualprofiles.color;

/**
 * A profile colour: the name that the profile service knows it by, and its colour code.
 */
public interface IVirtualProfileColor {

    String getName();

    String getColor();
}
