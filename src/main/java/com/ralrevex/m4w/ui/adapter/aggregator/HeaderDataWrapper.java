/*
 * Adds a header model of any type to a response wrapper, next to its list data and request
 * details.
 */
package com.ralrevex.m4w.ui.adapter.aggregator;

import java.util.List;

public class HeaderDataWrapper<Data extends List, HeaderModel> extends ResponseDataWrapper<Data> {
    private HeaderModel headerModel;

    public HeaderModel getHeaderModel() {
        return headerModel;
    }

    public void setHeaderModel(final HeaderModel headerModel) {
        this.headerModel = headerModel;
    }
}
