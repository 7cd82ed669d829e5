/*
 * Gson-mapped holder of a list of categories and its Page, read through ICategoriesModel.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Categories implements ICategoriesModel {

    @Expose
    @SerializedName ("categories")
    private List<Category> categories = new ArrayList<>();

    @Expose
    @SerializedName ("page")
    private Page           page;

    @Override
    public List<Category> getCategories() {
        // Returns the held list itself, not a copy, so edits made by callers change this object.
        // Channels.getChannels copies its list instead.
        return categories;
    }

    @Override
    public Page getPage() {
        return page;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setPage(Page page) {
        this.page = page;
    }

}
