/*
 * Deletes the active virtual profile's continue-watching entries for a given set of models. It
 * turns each model's more-details id into a quoted IN list, reads TITLE_ID and SHOW_ID for the
 * matching rows from the local continue-watching table, and sorts them into show ids and title
 * ids. It then posts both lists as JSON to the profile's delete URL through a synchronous request.
 * The result is false whenever no request is sent and true once the request has run.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.google.gson.GsonBuilder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.license.AutoValueModelGsonFactory;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class VPContinueWatchingDeleteExecutable extends BaseExecutable<Boolean> {

    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);

    private final Set<IVPContinueWatchingModel> models;

    public VPContinueWatchingDeleteExecutable(Set<IVPContinueWatchingModel> continueWatchingModels) {
        // Copies the input into a new set, so later changes to the caller's set don't change what
        // gets deleted.
        models = new HashSet<>(continueWatchingModels);
    }

    @Override
    public Boolean execute() throws Exception {
        String activeProfileId = activeProfileHolder.getValue().getActiveProfileId();
        // With no active profile there is no delete URL to build, so nothing is queried or sent.
        if (StringUtil.isEmpty(activeProfileId)) {
            return false;
        }
        Collection<String> ids = new ArrayList<>();
        for (IVPContinueWatchingModel value : models) {
            String id = value.getMoreDetailsParams().getId();
            // ids end up inside a quoted SQL literal, so single quotes are doubled
            ids.add(id == null ? null : id.replace("'", "''"));
        }
        // Ids a and b joined with this separator give a','b, and the quotes added around it below
        // make the clause ID IN ('a','b').
        String joinedIds = StringUtil.mapJoin("','", ids, true, null);
        CursorModel cursor = ContentProvider.core().table(VPContinueWatching.TABLE)
                .projection("TITLE_ID", "SHOW_ID")
                .where("ID" + " IN (" + '\'' + joinedIds + '\'' + ')')
                .cursor();
        List<String> watchedTitles = new ArrayList<>();
        List<String> watchedShows = new ArrayList<>();
        try {
            if (cursor == null) {
                return false;
            } else {
                do {
                    // A row with a non-empty SHOW_ID is deleted by show and a row without one by
                    // title. For example, rows (TITLE_ID t1, SHOW_ID s1) and (TITLE_ID t2, no
                    // SHOW_ID) produce showIds [s1] and titleIds [t2].
                    String title = CursorUtils.getString("SHOW_ID", cursor);
                    if (StringUtil.isNotEmpty(title)) {
                        watchedShows.add(title);
                    } else {
                        watchedTitles.add(CursorUtils.getString("TITLE_ID", cursor));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.close(cursor);
        }
        // No matching local rows means there is nothing to delete, so no request is made.
        if (watchedShows.isEmpty() && watchedTitles.isEmpty()) {
            return false;
        }
        IVPDeleteContinueWatchingRequest.AutoBuilder requestBuilder = IVPDeleteContinueWatchingRequest.Impl.getBuilder();
        String url = Api.MicroServices.getContinueWatchingServiceApi().getDeleteContinueWatchingItemUrl(activeProfileId);
        String json = new GsonBuilder()
                .registerTypeAdapterFactory(AutoValueModelGsonFactory.create())
                .create()
                .toJson(requestBuilder
                        .setShowIds(watchedShows)
                        .setTitleIds(watchedTitles)
                        .build());
        PostDataSourceRequest data = new PostDataSourceRequest(url, json);
        // Runs the POST synchronously on the calling thread; any exception it throws propagates
        // out of execute instead of producing false.
        Core.with(ContextHolder.get())
                .setDataSourceKey("xcore:okhttpdatasource")
                .setProcessorKey("xcore:post:empty:result:processor")
                .setDataSourceRequest(data)
                .executeSync();
        return true;
    }
}
