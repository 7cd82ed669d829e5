package com.ralrevex.orionandroid.tracking.model;

import androidx.annotation.Nullable;

/**
 * The title of the content a page shows, as tracked, and its plain title.
 */
public interface IContentTitle {

    @Nullable
    String getContentTitle();

    String getTitle();
}
