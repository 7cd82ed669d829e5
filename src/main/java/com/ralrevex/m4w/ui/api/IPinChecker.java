package com.ralrevex.m4w.ui.api;

import com.ralrevex.m4w.core.models.IPlayVideoModel;

/**
 * Checks the parental PIN before the given video plays.
 */
public interface IPinChecker {
    void onPinCheck(IPlayVideoModel videoModel);
}
