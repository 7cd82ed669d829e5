/*
 * Parcelable view of one layout page: its id, title, template and content rows.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcelable;

import java.util.List;

public interface ILayoutPageModel extends Parcelable {

    List<IContentModel> getContent();

    String getPageId();

    String getTemplate();

    String getTitle();
}
