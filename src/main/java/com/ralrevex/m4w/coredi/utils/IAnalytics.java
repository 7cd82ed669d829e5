package com.ralrevex.m4w.coredi.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Tracks screen states and user actions under one section identifier.
 */
public interface IAnalytics {

    /**
     * @return identifier of the section the tracked events belong to
     */
    String getSectionIdentifier();

    void trackState(@NonNull String state, @Nullable Map<String, Object> params);

    void trackAction(@NonNull String action, @Nullable Map<String, Object> params);

}
