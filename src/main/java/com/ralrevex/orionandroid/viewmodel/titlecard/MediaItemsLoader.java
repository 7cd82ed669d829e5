/*
 * Loads media items for a single id and returns the parsed MediaItemsResponse. buildUrl picks the
 * endpoint from idKind and passes the fixed value 100 to either URL builder. fetchMediaItems runs
 * a cached, synchronous xcore request against that URL, and loadAndStore just delegates to it.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.MediaItemsResponse;

final class MediaItemsLoader extends BackendService {

  private final String id;
  private final int idKind;
  private final String sortKey;

  /**
   * sortKey may be null and goes unchanged into the URL. idKind is fixed for the loader's
   * lifetime, so one instance always targets the same endpoint.
   */
  MediaItemsLoader(@NonNull String id, @Nullable String sortKey, int idKind) {
    this.id = id;
    this.sortKey = sortKey;
    this.idKind = idKind;
  }

  private String buildUrl(String id, String sortKey) {
    // kind 0: the id is a media group id; otherwise it is a parent id
    if (idKind == 0) {
      return Api.MediaItems.getSortedMediaItemsUrlByMediaGroupId(id, sortKey, 100);
    }
    return Api.MediaItems.getSortedMediaItemsUrlByParentId(id, sortKey, 100);
  }

  @Override
  public Object loadAndStore() throws Exception {
    return fetchMediaItems();
  }

  public MediaItemsResponse fetchMediaItems() throws Exception {
    // Cached for one day, and this request never calls setForceUpdateData. The cast expects the
    // mediaItem array processor to produce a MediaItemsResponse, and a result of any other type
    // would throw ClassCastException.
    return (MediaItemsResponse) Core.with(ContextHolder.get())
        .setDataSourceRequest(new DataSourceRequest(buildUrl(this.id, this.sortKey))
            .setCacheable(true)
            .setCacheExpiration(DateUtils.DAY_IN_MILLIS)
            .setProcessorKey("xcore:mediaItem:array:processor")
            .setDataSourceKey("xcore:okhttpdatasource"))
        .executeSync();
  }
}
