/*
 * Runs an articles data source request synchronously through Core, retrying after each failure,
 * and then reads the Article table into an immutable model. The request only has to succeed; its
 * return value is not used, so the answer is whatever the Article table holds afterwards, ordered
 * by position. Retrying stops at the first success, or by rethrowing the exception from the try
 * numbered repeatCount.
 */
package com.ralrevex.orionandroid.viewmodel.articles;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.article.Article;
import com.ralrevex.orionandroid.executors.BaseExecutable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the given articles request, with up to repeatCount more tries when it fails, and answers
 * the stored articles. When every try fails the last error is thrown.
 */
public class ArticlesExecutable extends BaseExecutable<IArticlesModel> {

    private final DataSourceRequest request;
    private final int repeatCount;

    public ArticlesExecutable(DataSourceRequest request, int repeatCount) {
        this.request = request;
        this.repeatCount = repeatCount;
    }

    @Override
    public IArticlesModel execute() throws Exception {
        // attempt counts from 0, so repeatCount 2 allows tries 0, 1 and 2; the loop ends only
        // through the break or the throw.
        for (int attempt = 0; ; attempt++) {
            try {
                Core.with(ContextHolder.get())
                        .setDataSourceRequest(request)
                        .setProcessorKey(request.getProcessorKey())
                        .setDataSourceKey(request.getDataSourceKey())
                        .executeSync();
                break;
            } catch (Exception e) {
                // With repeatCount 0 or below, the first failure is rethrown at once; no delay is
                // put between tries.
                if (attempt >= repeatCount) {
                    throw e;
                }
            }
        }
        return readArticles();
    }

    private static IArticlesModel readArticles() {
        final List<IArticlesModel.IArticle> articles = new ArrayList<>();
        // Rows come back ordered by the Article position column; the table name is looked up from
        // the entity class.
        CursorModel cursor = ContentProvider.core().table(DBHelper.getTableName(Article.class)).order(Article.POSITION).cursor();
        try {
            // A null cursor or an empty table leaves the list empty, so the model answers an empty
            // list rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    articles.add(new ArticleItem(CursorUtils.getString(Article.REAL_ID, cursor),
                            CursorUtils.getString(Article.TITLE, cursor),
                            CursorUtils.getString(Article.CATEGORY, cursor),
                            CursorUtils.getString(Article.LOGO, cursor)));
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs even when reading a column throws, so the cursor is closed on every path.
            CursorUtils.close(cursor);
        }
        // Every getArticles call answers this same unmodifiable list, and no other reference to
        // the backing list is kept.
        final List<IArticlesModel.IArticle> result = Collections.unmodifiableList(articles);
        return new IArticlesModel() {
            @Override
            public List<IArticle> getArticles() {
                return result;
            }
        };
    }

    /**
     * Immutable holder of one row's values; the id comes from the REAL_ID column.
     */
    private static final class ArticleItem implements IArticlesModel.IArticle {
        private final String id;
        private final String title;
        private final String category;
        private final String logo;

        ArticleItem(String id, String title, String category, String logo) {
            this.id = id;
            this.title = title;
            this.category = category;
            this.logo = logo;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getCategory() {
            return category;
        }

        @Override
        public String getLogo() {
            return logo;
        }
    }
}
