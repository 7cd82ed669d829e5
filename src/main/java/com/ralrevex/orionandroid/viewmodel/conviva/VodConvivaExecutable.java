/*
 * Builds the Conviva model for a VOD media item from a raw SQL query on the MediaItem table plus
 * three nested lookups. These fetch the provider, the content provider and the media group that
 * supplies the show title. All the work happens in buildVodModel, which execute returns directly.
 * The media item cursor is closed in a finally block, even when a nested lookup throws.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.viewmodel.mediagroup.IMediaGroupModel;
import com.ralrevex.orionandroid.viewmodel.mediagroup.MediaGroupByIdExecutable;
import com.ralrevex.orionandroid.viewmodel.provider.IProviderModel;
import com.ralrevex.orionandroid.viewmodel.provider.ProviderByIdExecutable;

public class VodConvivaExecutable extends BaseConvivaExecutable<IBaseConvivaModel> {
    private final String mediaItemId;

    public VodConvivaExecutable(String mediaItemId) {
        this.mediaItemId = mediaItemId;
    }

    @VisibleForTesting
    private IVodConvivaModel buildVodModel() throws Exception {
        Uri sqlQueryUri = ModelContract.getSQLQueryUri(ConvivaModelSql.getSqlMediaItemInfo(),
                ModelContract.getUri(MediaItem.class));
        // Declared outside the try so the finally block can close it; it stays null if the query
        // itself throws.
        CursorModel cursor = null;
        try {
            cursor = ContentProvider.core().uri(sqlQueryUri).whereArgs(mediaItemId).cursor();
            if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()) {
                return null;
            }
            VodConvivaModel.Builder builder = VodConvivaModel.builder();
            buildBaseConvivaModel(cursor, builder);

            // Both provider lookups run on the caller's thread and may return null; a null item
            // leaves its id and name null.
            IProviderModel.IProviderItem providerItem = new ProviderByIdExecutable(cursor.getString("providerId")).execute();
            IProviderModel.IProviderItem contentProviderItem = new ProviderByIdExecutable(cursor.getString("contentProviderId")).execute();

            String providerId = null;
            String providerName = null;
            String contentProviderId = null;
            String contentProviderName = null;
            if (providerItem != null) {
                providerId = providerItem.getId();
                providerName = providerItem.getTitle();
            }
            if (contentProviderItem != null) {
                contentProviderId = contentProviderItem.getId();
                contentProviderName = contentProviderItem.getTitle();
            }
            // The content provider falls back field by field to the provider. With provider p1
            // named Alpha and no content provider item, contentProvider is p1, its name is Alpha,
            // and the channel is Alpha too.
            if (StringUtil.isEmpty(contentProviderId)) {
                contentProviderId = providerId;
            }
            if (StringUtil.isEmpty(contentProviderName)) {
                contentProviderName = providerName;
            }

            // The show title comes from the media group found by rootId, or by mediaGroupId when
            // rootId is empty. If both are empty, no lookup runs and the show stays null.
            String rootId = cursor.getString("rootId");
            if (StringUtil.isEmpty(rootId)) {
                rootId = cursor.getString("mediaGroupId");
            }

            IMediaGroupModel mediaGroupItem = null;
            if (StringUtil.isNotEmpty(rootId)) {
                mediaGroupItem = new MediaGroupByIdExecutable(rootId).execute();
            }
            String showTitle = null;
            if (mediaGroupItem != null) {
                showTitle = mediaGroupItem.getTitle();
            }
            return builder.setEpisodeName(cursor.getString("secondaryTitle"))
                    .setEpisodeNumber(cursor.getString("seriesEpisodeNumber"))
                    .setSeason(cursor.getString("seriesNumber"))
                    .setContentProvider(contentProviderId)
                    .setContentProviderName(contentProviderName)
                    .setDisplayProvider(providerId)
                    .setDisplayProviderName(providerName)
                    .setChannel(contentProviderName)
                    .setShow(showTitle)
                    .setAdult(cursor.getAsBoolean("IS_ADULT"))
                    .setCategory(getStreamType())
                    .setContentType(cursor.getString("mediaType"))
                    .setPublicationDate(getPublicationDate(cursor.getLong("availableDate")))
                    .setVodType(cursor.getString("vod_type"))
                    .setGenre(cursor.getString("GENRE"))
                    .setPinAge(cursor.getString("parentalRating"))
                    .build();
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Formats the timestamp with the pattern MMMM d,yyyy: full month name, day without padding,
     * then a comma and the four-digit year with no space. Returns null for a null date.
     */
    private String getPublicationDate(Long date) {
        if (date != null) {
            return TimeFormatUtils.createBaseDateFormat("MMMM d,yyyy").format(date);
        }
        return null;
    }

    @Override
    public IVodConvivaModel execute() throws Exception {
        return buildVodModel();
    }

    /**
     * Also used as the category value that buildVodModel sets on the builder.
     */
    @Override
    protected String getStreamType() {
        return "On Demand";
    }
}
