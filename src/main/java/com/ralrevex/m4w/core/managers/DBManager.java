/*
 * Holds one process-wide ORMLite helper for the m4w SQLite database and hands out a channel DAO
 * from it. setHelper opens the helper only when none is held. getHelper returns it, or null before
 * setHelper or after releaseHelper. releaseHelper hands it back and clears it. All three are
 * synchronized on the class. The helper creates each table listed in TABLES when the database is
 * first opened, and drops and recreates all of them when DATABASE_VERSION rises.
 */
package com.ralrevex.m4w.core.managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Genre;
import com.ralrevex.m4w.core.models.MetaTag;
import com.ralrevex.m4w.core.models.MetadataChannel;
import com.ralrevex.m4w.core.models.ModelLink;
import com.ralrevex.m4w.core.models.Page;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Video;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The m4w module's SQLite database: one table per model. The application opens it with
 * setHelper when it starts and closes it with releaseHelper when it ends.
 */
public final class DBManager {

    private static final String DATABASE_NAME = "m4w.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table, which loses all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;

    private DBManager() {
    }

    public static synchronized void setHelper(Context context) {
        if (helper == null) {
            // OpenHelperManager counts each getHelper call. Calling it only while helper is null
            // keeps that count at one, so the single release in releaseHelper matches it.
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
    }

    public static synchronized DatabaseHelper getHelper() {
        return helper;
    }

    public static synchronized void releaseHelper() {
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }

    public static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        /**
         * A model class left out of this list gets no table from onCreate and is not dropped on
         * upgrade.
         */
        private static final Class<?>[] TABLES = {Channel.class, MetadataChannel.class, Genre.class,
                MetaTag.class, Video.class, Page.class, Category.class, Playlist.class, ModelLink.class};

        private ChannelDao channelDao;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                for (Class<?> table : TABLES) {
                    TableUtils.createTableIfNotExists(connectionSource, table);
                }
            } catch (SQLException e) {
                // onCreate cannot throw SQLException, so the failure is rethrown unchecked and
                // opening the database fails.
                throw new IllegalStateException("m4w tables not created", e);
            }
        }

        /**
         * The tables hold a cache of the backend's data, so an upgrade starts them afresh.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                              int oldVersion, int newVersion) {
            try {
                for (Class<?> table : TABLES) {
                    // The true argument ignores errors, so a table that does not exist yet does
                    // not stop the other drops.
                    TableUtils.dropTable(connectionSource, table, true);
                }
            } catch (SQLException e) {
                throw new IllegalStateException("m4w tables not dropped", e);
            }
            onCreate(database, connectionSource);
        }

        public synchronized ChannelDao getChannelDao() throws SQLException {
            // Built once per helper and then reused; synchronized so that two threads cannot each
            // build one.
            if (channelDao == null) {
                Dao<Channel, String> dao = getDao(Channel.class);
                channelDao = new ChannelDao(dao);
            }
            return channelDao;
        }
    }

    /**
     * The stored channels, keyed by composite channel id.
     */
    public static class ChannelDao {

        private final Dao<Channel, String> dao;

        ChannelDao(Dao<Channel, String> dao) {
            this.dao = dao;
        }

        /**
         * @return the stored channels whose composite id is one of ids, in no given order
         */
        public List<Channel> getListModelsByIds(Collection<String> ids) throws SQLException {
            // Returns a new empty list without querying when ids is empty. A null ids throws
            // NullPointerException here. Duplicate ids still match each row only once.
            if (ids.isEmpty()) {
                return new ArrayList<>();
            }
            return dao.queryBuilder().where().in("compositeChannelId", ids).query();
        }
    }
}
