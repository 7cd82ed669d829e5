package com.ralrevex.m4w.core.models;

import java.util.List;

/**
 * One page of categories.
 */
public interface ICategoriesModel {

    List<Category> getCategories();

    Page getPage();
}
