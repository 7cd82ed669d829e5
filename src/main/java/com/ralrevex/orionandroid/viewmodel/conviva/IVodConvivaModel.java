/*
 * Shared Conviva fields plus content type, vod type, publication date and category, each nullable.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

public interface IVodConvivaModel extends IBaseConvivaModel {

    @Nullable String getContentType();

    @Nullable String getVodType();

    @Nullable String getPublicationDate();

    @Nullable String getCategory();
}
