/*
 * Describes one page of a paged response (its id, size, offset and marker) plus an etag and a
 * hash, as a Gson model and as a row of the page table. Each row gets a generated integer index as
 * its primary key, and the hash column is unique. Equality and hashCode look only at pageId,
 * pageSize, pageOffset and pageMark, and leave index, etag and hash out.
 */
package com.ralrevex.m4w.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

@DatabaseTable(tableName = "page")
public class Page implements IPageModel {
    @DatabaseField(generatedId = true)
    private Integer index;
    /**
     * Because id is false, pageId is an ordinary column named pageLd and the generated index stays
     * the key.
     */
    @Expose
    @SerializedName("page_id")
    @DatabaseField(id = false, columnName = "pageLd")
    private String pageId;
    @Expose
    @SerializedName("page_size")
    @DatabaseField
    private Integer pageSize;
    @Expose
    @SerializedName("page_mark")
    @DatabaseField
    private String pageMark;
    @Expose
    @SerializedName("page_offset")
    @DatabaseField
    private String pageOffset;
    @DatabaseField
    private String etag;
    /**
     * unique = true declares a unique column, so the database rejects a second row with the same
     * hash.
     */
    @DatabaseField(unique = true)
    private long hash;

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Page)) {
            return false;
        }
        Page page = (Page) object;

        // pageSize is a boxed Integer, so it is compared with an explicit null check; the three
        // strings go through StringUtil.isEquals.
        if (StringUtil.isEquals(page.pageId, pageId) && (page.pageSize == null ? pageSize == null : page.pageSize.equals(pageSize)) && StringUtil.isEquals(page.pageOffset, pageOffset) && StringUtil.isEquals(page.pageMark, pageMark)) {
            return true;
        }

        // When any of the four fields differs, the result falls back to Object's identity
        // comparison.
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares: each null counts as 0, and each step
        // multiplies the running result by 31. With all four fields null the result is 0.
        int result = pageId != null ? pageId.hashCode() : 0;
        result = 31 * result + (pageSize != null ? pageSize.hashCode() : 0);
        result = 31 * result + (pageOffset != null ? pageOffset.hashCode() : 0);
        result = 31 * result + (pageMark != null ? pageMark.hashCode() : 0);
        return result;
    }

    @Override
    public String getEtag() {
        return etag;
    }

    @Override
    public long getHash() {
        return hash;
    }

    public Integer getIndex() {
        return index;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getPageMark() {
        return pageMark;
    }

    @Override
    public String getPageOffset() {
        return pageOffset;
    }

    @Override
    public Integer getPageSize() {
        return pageSize;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setHash(long hash) {
        this.hash = hash;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageMark(String pageMark) {
        this.pageMark = pageMark;
    }

    public void setPageOffset(String pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

}
