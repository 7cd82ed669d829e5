package com.ralrevex.orionandroid.viewmodel.recording.dvr;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingSortOption;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.DvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.DvrRecordingModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingQuotaModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingsService;
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings section, page after page: with network recording (nDVR) the next page after the
 * items loaded so far is asked for (the first page replaces the stored list), and the stored
 * recordings of the chosen state are read, the planned ones or the others. With local recording
 * (LDVR) the box keeps the list up to date, so only the stored rows are read. Adult recordings
 * are shown locked in the section, and open in the adult section (is_adult at least 1).
 */
public class DvrRecordingExecutable extends BaseExecutable<IDvrRecordingModel> {

    private static final String SQL = "SELECT r.*, c." + Channel.STATION_TITLE + " AS CHANNEL_TITLE FROM "
            + DvrRecording.TABLE + " AS r LEFT JOIN " + Channel.TABLE + " AS c ON c." + Channel.STATION_ID + " = r."
            + DvrRecording.STATION_ID + " WHERE r." + DvrRecording.IS_ADULT + " >= ? AND IFNULL(r." + DvrRecording.RECORDING_STATE
            + ", '') %s ? GROUP BY r." + DvrRecording.RECORDING_ID + " ORDER BY r." + DvrRecording.SORT_ORDER;

    private final IPermissionManager permissionManager;
    private final boolean adultUnlocked;
    private RecordingState recordingState;
    private RecordingSortOption sortOption;
    private int loadedItemsCount;

    public DvrRecordingExecutable(RecordingState recordingState, RecordingSortOption sortOption, int loadedItemsCount,
                                  IPermissionManager permissionManager, boolean adultUnlocked) {
        this.recordingState = recordingState;
        this.sortOption = sortOption;
        this.loadedItemsCount = loadedItemsCount;
        this.permissionManager = permissionManager;
        this.adultUnlocked = adultUnlocked;
    }

    /**
     * A new state or order starts again from the given count, normally the first item.
     */
    public void onFilterChanged(RecordingState recordingState, RecordingSortOption sortOption, int loadedItemsCount) {
        this.recordingState = recordingState;
        this.sortOption = sortOption;
        this.loadedItemsCount = loadedItemsCount;
    }

    @Override
    public IDvrRecordingModel execute() throws Exception {
        boolean planned = recordingState == RecordingState.PLANNED;
        DvrRecordingModel.Builder builder = DvrRecordingModel.builder();
        if (permissionManager.hasPermissions("ldvr")) {
            builder.setDataEndReached(true);
        } else {
            DvrRecordingsResponse response = new NdvrRecordingsService(
                    planned ? Api.NdvrRecordings.Filter.PLANNED : Api.NdvrRecordings.Filter.RECORDED,
                    Api.NdvrRecordings.Sorting.NONE, loadedItemsCount, Api.NdvrRecordings.NDVR_RECORDING_RESPONSE_COUNT,
                    adultUnlocked, loadedItemsCount == 0).loadAndStore();
            if (!adultUnlocked && loadedItemsCount == 0) {
                // the adult recordings are listed too, locked behind the adult PIN
                new NdvrRecordingsService(planned ? Api.NdvrRecordings.Filter.PLANNED : Api.NdvrRecordings.Filter.RECORDED,
                        Api.NdvrRecordings.Sorting.NONE, 0, Api.NdvrRecordings.NDVR_RECORDING_RESPONSE_COUNT, true, true).loadAndStore();
            }
            if (response != null) {
                Integer total = response.getTotalResults();
                int received = response.getRecordings() == null ? 0 : response.getRecordings().length;
                builder.setDataEndReached(received < Api.NdvrRecordings.NDVR_RECORDING_RESPONSE_COUNT
                        || (total != null && loadedItemsCount + received >= total))
                        .setQuotaModel(NdvrRecordingQuotaModel.from(response.getQuotaResponse()))
                        .setImagesModelList(response.getImagesResponse());
            } else {
                builder.setDataEndReached(true);
            }
        }
        List<IDvrRecordingItem> items = readStored(planned);
        // the next page follows the recordings of this section's kind (the adult ones come on the first)
        int loaded = 0;
        for (IDvrRecordingItem item : items) {
            loaded += item.isAdult() == adultUnlocked ? 1 : 0;
        }
        return builder.setRecordingItems(items).setLoadedItemsCount(loaded).build();
    }

    private List<IDvrRecordingItem> readStored(boolean planned) throws Exception {
        Uri uri = ModelContract.getSQLQueryUri(String.format(SQL, planned ? "=" : "!="), ModelContract.getUri(DvrRecording.class));
        CursorModel cursor = ContentProvider.core().uri(uri)
                .whereArgs(adultUnlocked ? "1" : "0", RecordingState.PLANNED.getStringKey()).cursor();
        List<IDvrRecordingItem> items = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Planned recordings have nothing watched yet, so only the others look up their bookmark.
                IBookmarksModelFactory bookmarks = planned ? null
                        : IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable());
                do {
                    String recordingId = cursor.getAsString(DvrRecording.RECORDING_ID);
                    IBookmark bookmark = bookmarks == null || recordingId == null ? null
                            : bookmarks.getSingleCachedNdvrBookmarkByIdCall(recordingId).execute();
                    items.add(new DvrRecordingItem(cursor, bookmark, adultUnlocked));
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return items;
    }
}
