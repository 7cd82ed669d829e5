/*
 * Refreshes the stored DVR box profile and then reads the boxes table in "position" order,
 * returning one immutable model per usable row. The optional BoxFilter values passed to the
 * constructor act as required capabilities: a row is dropped if any requested capability is false.
 * Rows lacking a box type or smart card id are skipped. The cursor is closed in every case,
 * including when an exception is thrown.
 */
package com.ralrevex.orionandroid.boxes;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DvrBoxesModelExecutable extends BaseExecutable<List<IDvrBoxModel>> {

    private final List<BoxFilter> mFilters;

    public DvrBoxesModelExecutable(BoxFilter... filters) {
        // A null filter array leaves mFilters null, and no filtering happens. An empty varargs
        // call gives an empty list, which also disqualifies nothing.
        mFilters = filters != null ? Arrays.asList(filters) : null;
    }

    @Override
    public List<IDvrBoxModel> execute() throws Exception {
        // Loads and stores the profile before querying, so that the cursor reads the table this
        // service writes, not an older copy.
        new DvrBoxesService().loadAndStore();
        CursorModel cursor = null;
        try {
            cursor = ContentProvider.core().table(DvrMediaBox.TABLE_NAME)
                    .projection("boxType",
                            "smartCardIdAsString",
                            "physicalDeviceId",
                            "customerDefinedName",
                            "description",
                            "isRemotePushCapable",
                            "isRemoteRecordingCapable",
                            "isRemoteReminderCapable",
                            "isRemoteTuneCapable",
                            "isLocalDVRCompatible")
                    .order("position").cursor();
            if (cursor != null) {
                List<IDvrBoxModel> boxes = new ArrayList<IDvrBoxModel>();
                if (cursor.moveToFirst()) {
                    do {
                        // The local names differ from the columns they read. The value from each
                        // column is passed to the setter with the matching name further down, for
                        // example isRemoteRecordingCapable to setRemoteRecordingCapable.
                        boolean limitedVideoPlaybackCapability = cursor.getBoolean("isRemoteRecordingCapable");
                        boolean remotePushCapability = cursor.getBoolean("isRemotePushCapable");
                        boolean nonAssociableRemote = cursor.getBoolean("isRemoteReminderCapable");
                        boolean boxSupportsIPStreaming = cursor.getBoolean("isRemoteTuneCapable");
                        boolean localDVR50Capable = cursor.getBoolean("isLocalDVRCompatible");
                        boolean boxDisqualified = false;

                        // The filters are combined with AND. With IS_REMOTE_PUSH_CAPABLE and
                        // IS_REMOTE_TUNE_CAPABLE both requested, a box that can push but not tune
                        // is dropped.
                        if (mFilters != null) {
                            if (mFilters.contains(BoxFilter.IS_REMOTE_PUSH_CAPABLE) && !remotePushCapability) {
                                boxDisqualified = true;
                            }

                            if (mFilters.contains(BoxFilter.IS_REMOTE_RECORDING_CAPABLE) && !limitedVideoPlaybackCapability) {
                                boxDisqualified = true;
                            }

                            if (mFilters.contains(BoxFilter.IS_REMOTE_REMINDER_CAPABLE) && !nonAssociableRemote) {
                                boxDisqualified = true;
                            }

                            if (mFilters.contains(BoxFilter.IS_REMOTE_TUNE_CAPABLE) && !boxSupportsIPStreaming) {
                                boxDisqualified = true;
                            }

                            if (mFilters.contains(BoxFilter.IS_LOCAL_DVR_CAPABLE) && !localDVR50Capable) {
                                boxDisqualified = true;
                            }
                        }

                        if (boxDisqualified) {
                            // Inside a do-while loop, continue jumps to the cursor.moveToNext()
                            // condition, so the cursor still advances past a skipped row.
                            continue;
                        }
                        String boxType = cursor.getString("boxType");
                        String smartCardId = cursor.getString("smartCardIdAsString");

                        // Skips rows that the builder's required setters and build() would
                        // otherwise have to handle for these two columns.
                        if (StringUtil.isEmpty(boxType) || StringUtil.isEmpty(smartCardId)) {
                            continue;
                        }

                        boxes.add(DvrBoxModel.builder()
                                .setBoxType(cursor.getString("boxType"))
                                .setSmartCardIdAsString(smartCardId)
                                .setPhysicalDeviceId(cursor.getString("physicalDeviceId"))
                                .setCustomerDefinedName(cursor.getString("customerDefinedName"))
                                .setDescription(cursor.getString("description"))
                                .setRemotePushCapable(remotePushCapability)
                                .setRemoteRecordingCapable(limitedVideoPlaybackCapability)
                                .setRemoteReminderCapable(nonAssociableRemote)
                                .setRemoteTuneCapable(boxSupportsIPStreaming)
                                .setLocalDvrCompatible(localDVR50Capable)
                                .build());
                    } while (cursor.moveToNext());
                }
                // Callers get a read-only list. A null cursor leads to the empty list below
                // instead.
                return Collections.unmodifiableList(boxes);
            }
            return Collections.emptyList();
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
