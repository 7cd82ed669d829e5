/*
 * Carries one row's list data along with the paging model, request address and options, a
 * collection title, a row id and a kids flag. Holders read these fields when they bind. Each
 * setter returns the wrapper itself so calls can be chained. The setters return the raw type, so a
 * chain loses the Data parameter.
 */
package com.ralrevex.m4w.ui.adapter.aggregator;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.models.IPageModel;

import java.util.List;
import java.util.Map;

public class ResponseDataWrapper<Data extends List> {
    private Data data;
    private IPageModel page;
    /**
     * When set, the all-channels holder applies kids styling to its see-all label.
     */
    private boolean kids;
    private String requestUrl;
    /**
     * The featured-channels holder copies these into the player model it builds on a click.
     */
    private Map<String, String> requestOptions;
    /**
     * The title is shown as the row's header text by the holders that have one.
     */
    private String titleCollection, rowId;

    public Data getData() {
        return data;
    }

    public IPageModel getPage() {
        return page;
    }

    public Map<String, String> getRequestOptions() {
        return requestOptions;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRowId() {
        return rowId;
    }

    public String getTitleCollection() {
        return titleCollection;
    }

    public boolean isKids() {
        return kids;
    }

    public ResponseDataWrapper setData(@NonNull Data data) {
        this.data = data;
        return this;
    }

    public ResponseDataWrapper setKids(final boolean kids) {
        this.kids = kids;
        return this;
    }

    public ResponseDataWrapper setPage(final IPageModel page) {
        this.page = page;
        return this;
    }

    public ResponseDataWrapper setRequestOptions(final Map<String, String> requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public ResponseDataWrapper setRequestUrl(final String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public ResponseDataWrapper setRowId(final String rowId) {
        this.rowId = rowId;
        return this;
    }

    public ResponseDataWrapper setTitleCollection(final String collectionTitle) {
        this.titleCollection = collectionTitle;
        return this;
    }
}
