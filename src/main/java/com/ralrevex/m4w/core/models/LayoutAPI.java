/*
 * Gson-mapped layout holding a base URL and a list of LayoutPage objects, exposed through
 * ILayoutApiModel.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LayoutAPI implements ILayoutApiModel {

    @Expose
    @SerializedName ("baseUrl")
    private String          baseUrl;

    @Expose
    @SerializedName ("pages")
    private List<LayoutPage> pages = new ArrayList<>();

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public List<ILayoutPageModel> getPages() {
        // Copies into a new list because a List<LayoutPage> cannot be returned as a
        // List<ILayoutPageModel>. Edits to the copy leave the stored pages unchanged.
        return new ArrayList<ILayoutPageModel>(pages);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setPages(List<LayoutPage> pages) {
        this.pages = pages;
    }

}
