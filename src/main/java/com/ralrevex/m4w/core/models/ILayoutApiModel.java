/*
 * Read-only layout: a base URL string and its list of pages.
 */
package com.ralrevex.m4w.core.models;

import java.util.List;

public interface ILayoutApiModel {

    String getBaseUrl();

    List<ILayoutPageModel> getPages();
}
