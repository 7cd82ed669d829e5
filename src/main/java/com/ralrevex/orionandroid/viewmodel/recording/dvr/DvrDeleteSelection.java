package com.ralrevex.orionandroid.viewmodel.recording.dvr;

/**
 * Which recordings of a selection a delete removes: all of them, the recorded ones or the planned
 * ones.
 */
public enum DvrDeleteSelection {
    DELETE_ALL,
    DELETE_RECORDED,
    DELETE_PLANNED
}
