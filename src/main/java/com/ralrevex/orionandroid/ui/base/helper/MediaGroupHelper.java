/*
 * Static helpers for media-group lists: column-name constants, a genre subquery, title-card type
 * selection, replay and series checks, and showing or hiding a list header view.
 */
package com.ralrevex.orionandroid.ui.base.helper;

import android.database.Cursor;
import android.view.View;

import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.Type;

import java.util.Locale;

public final class MediaGroupHelper {
    public static final String CHANNEL_IMAGE = "CHANNEL_IMAGE";
    public static final String PROVIDER_TITLE = "PROVIDER_TITLE";
    public static final String PROVIDER_LOGO = "PROVIDER_LOGO";
    public static final String STATION_TITLE = "STATION_TITLE";
    public static final String GENRES = "GENRES";

    /**
     * Correlated subquery that yields the title of the lowest-position category whose media group
     * id equals m._id, exposed as the GENRES column. The outer query must alias its media table as
     * m.
     */
    public static final String SQL_JOINED_GENRE = "(" +
            "SELECT " + "c." + "title" +
            " FROM " + DBHelper.getTableName(Category.class) + " as c" +
            " WHERE " + "c." + Category.MEDIA_GROUP_ID + " = " + "m._id" +
            " ORDER BY " + "c." + "position" +
            " ASC LIMIT 1)" + " AS " + GENRES;

    /**
     * Replay wins only when the "replay" permission is granted and the item is a replay. Otherwise
     * a non-replay item whose provider contains "myprime" in any case, e.g. "MyPrime Movies", is
     * MY_PRIME, and anything else is ON_DEMAND.
     */
    public static Type getTitleCardType(IContinueWatchingItem item) {
        return IPermissionManager.Impl.get().hasPermissions("replay") && item.isReplay()
                ? Type.REPLAY
                : isMyPrimeItem(item) ? Type.MY_PRIME : Type.ON_DEMAND;
    }

    public static void hideListResultHedaer(View rootView) {
        if (rootView != null) {
            View header = rootView.findViewById(R.id.header_container);
            if (header != null) {
                header.setVisibility(View.GONE);
            }
        }
    }

    protected static boolean isMyPrimeItem(IContinueWatchingItem item) {
        String source = item.getProvider();
        return !item.isReplay() && !StringUtil.isEmpty(source)
                && source.toLowerCase(Locale.getDefault()).contains("myprime");
    }

    /**
     * Reads the isReplayTv column of the cursor's current row.
     */
    public static boolean isReplayItem(Cursor cursor) {
        return CursorUtils.getBoolean("isReplayTv", cursor);
    }

    /**
     * Any non-empty seasons-count string marks a series, whatever its value.
     */
    public static boolean isSeries(String seasonsCount) {
        return !StringUtil.isEmpty(seasonsCount);
    }

    public static void showListResultHedaer(View rootView) {
        if (rootView != null) {
            View header = rootView.findViewById(R.id.header_container);
            if (header != null) {
                header.setVisibility(View.VISIBLE);
            }
        }
    }
}
