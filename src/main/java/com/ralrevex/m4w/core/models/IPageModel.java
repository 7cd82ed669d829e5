/*
 * Read-only paging details: etag, hash, page id, mark, offset and size.
 */
package com.ralrevex.m4w.core.models;

public interface IPageModel {

    String getEtag();

    long getHash();

    String getPageId();

    String getPageMark();

    String getPageOffset();

    Integer getPageSize();
}
