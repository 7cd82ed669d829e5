package com.ralrevex.orionandroid.model.cq;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.extensions.common.Predicate;

import java.util.List;

/**
 * A page of the app's menu: its type ("generic", "m4web"...), its layouts and the links that lead
 * to it.
 */
public class Page extends CQEntry {
    @SerializedName("pageType")
    private String pageType;
    @SerializedName("layouts")
    private List<Layout> layouts;

    /**
     * A page goes into a Bundle whole, through its Serializable form.
     */
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return (Page) in.readSerializable();
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    /**
     * A page that is not configured in CQ, named and identified by the given name, without layouts.
     */
    public static Page stub(String name) {
        Page page = new Page();
        page.id = name;
        page.name = name;
        return page;
    }

    public String getPageType() {
        return pageType;
    }

    public List<Layout> getLayouts() {
        return layouts;
    }

    /**
     * The first layout the predicate accepts, or null.
     */
    @Nullable
    public Layout selectLayout(Predicate<Layout> predicate) {
        if (layouts != null) {
            for (Layout layout : layouts) {
                if (predicate.apply(layout)) {
                    return layout;
                }
            }
        }
        return null;
    }
}
