/*
 * Holds one layout page: an id, title, template and an ordered list of Content rows. Gson fills
 * it, and it passes between components as a parcel. writeToParcel and the Parcel constructor share
 * one field order, with the content list nested through Content.CREATOR.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LayoutPage implements ILayoutPageModel {

    @Expose
    @SerializedName("content")
    private List<Content> content = new ArrayList<>();

    @Expose
    @SerializedName("pageId")
    private String        pageId;

    @Expose
    @SerializedName("title")
    private String        title;

    @Expose
    @SerializedName("template")
    private String        template;

    /**
     * Gson builds pages through this, so a page without a content key keeps the empty list.
     */
    public LayoutPage() {
    }

    protected LayoutPage(Parcel in) {
        pageId = in.readString();
        title = in.readString();
        template = in.readString();
        // createTypedArrayList expects the list written by writeTypedList, and it rebuilds each
        // element with Content's creator.
        content = in.createTypedArrayList(Content.CREATOR);
    }

    public static final Creator<LayoutPage> CREATOR = new Creator<LayoutPage>() {
        @Override
        public LayoutPage createFromParcel(Parcel in) {
            return new LayoutPage(in);
        }

        @Override
        public LayoutPage[] newArray(int size) {
            return new LayoutPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<IContentModel> getContent() {
        // Returns a copy typed as List<IContentModel>; editing it does not alter this page's
        // stored rows.
        return new ArrayList<IContentModel>(content);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getTemplate() {
        return template;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageId);
        dest.writeString(title);
        dest.writeString(template);
        // Must stay last, because the constructor reads the content list after the three strings.
        dest.writeTypedList(content);
    }

}
