/*
 * Loads genres in two steps. execute runs a synchronous xcore load for the URL built from params,
 * keyed to a genres processor and an OkHttp data source. queryGenres then reads the top-level
 * categories from the local table into a GenresModel tagged with orderPosition. Because
 * executeSync blocks, the read runs only after the load returns.
 */
package com.ralrevex.orionandroid.viewmodel.genres;

import android.content.Context;
import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.genres.IGenresModel;
import com.ralrevex.orionandroid.network.api.Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GenresExecutable extends BaseExecutable<IGenresModel>
{
  /**
   * Selects only level 0 categories, sorted by title, and aliases every column to the name
   * getDefaultHolder looks up.
   */
  public static final String SQL = "SELECT c._id AS _id, c.real_id AS real_id, c." + Category.LISTING_ID + " AS " + Category.LISTING_ID + ", " + "c." + Category.MEDIA_GROUP_ID + " AS " + Category.MEDIA_GROUP_ID + ", " + "c." + Category.MEDIA_ITEM_ID + " AS " + Category.MEDIA_ITEM_ID + ", c.parentId AS parentId, c.title AS title, c.scheme AS scheme, c.isAdult AS isAdult, c.level AS level, c.facetCount AS facetCount, c.countryCode AS countryCode, c.languageCode AS languageCode, c.deviceCode AS deviceCode, c.imageUrl AS imageUrl, c.position AS position FROM " + DBHelper.getTableName(Category.class) + " AS c WHERE c.level== 0 ORDER BY title ASC";

  private final int orderPosition;
  private final String params;

  public GenresExecutable(int orderPosition, String params) {
    this.orderPosition = orderPosition;
    this.params = params;
  }
  
  /**
   * Returns null when CursorUtils.isEmpty reports the cursor empty or moveToFirst fails. Otherwise
   * it builds one item per row, in the query's title order, and wraps the list unmodifiable before
   * build. The finally block closes the cursor on every path, including when an item fails to
   * build.
   */
  private IGenresModel queryGenres() {
    Cursor cursor = ContentProvider.readableConnection().rawQuery(SQL, null);
    try {
      GenresModel.Builder builder = GenresModel.newBuilder();
      if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
        GenreItem.CursorIndexHolder defaultHolder = GenreItem.CursorIndexHolder.getDefaultHolder(cursor);
        // Sized to the row count so the list need not grow while rows are added.
        List items = new ArrayList(cursor.getCount());
        do {
          items.add(GenreItem.fromCursor(cursor, defaultHolder));
        } while (cursor.moveToNext());
        builder.setOrderPosition(orderPosition);
        builder.setGenreItems(Collections.unmodifiableList(items));
        return builder.build();
      }
    } finally {
      CursorUtils.close(cursor);
    }
    return null;
  }
  
  public IGenresModel execute() throws Exception {
    Context context = ContextHolder.get();
    DataSourceRequest request = new DataSourceRequest(Api.Genres.getGenresByParamsUrl(params));
    request.setCacheable(true);
    request.setForceUpdateData(true);
    Core.with(context).setProcessorKey("processor:GenresProcessor").setDataSourceKey("xcore:okhttpdatasource").setDataSourceRequest(request).executeSync();
    return this.queryGenres();
  }
}
