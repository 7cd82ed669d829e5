package com.ralrevex.orionandroid.viewmodel.articles;

import java.util.List;

/**
 * The stored editorial articles, in the order the backend sent them.
 */
public interface IArticlesModel {

    List<IArticle> getArticles();

    interface IArticle {
        String getId();

        String getTitle();

        String getCategory();

        String getLogo();
    }
}
