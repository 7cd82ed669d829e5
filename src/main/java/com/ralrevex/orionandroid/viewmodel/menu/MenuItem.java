/*
 * Holds one menu entry's title, icons, type and page in fields fixed at build time. The private
 * constructor copies them from a Builder. Equality compares the page by its id only, and the
 * drawable icon takes no part in it. MenuExecutable builds these items from CQ pages, with a
 * resource icon looked up by page type.
 */
package com.ralrevex.orionandroid.viewmodel.menu;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.Page;

/**
 * One item of the navigation menu. Two items are equal when their title, icon resource, type and
 * page id are.
 */
public final class MenuItem implements IMenuModel.IMenuItem {

    private final String title;
    private final Integer iconResource;
    private final Drawable iconDrawable;
    private final String type;
    private final Page page;

    /**
     * Copies the builder's values, so setter calls made on the builder after build do not change
     * this item.
     */
    private MenuItem(Builder builder) {
        title = builder.title;
        iconResource = builder.iconResource;
        iconDrawable = builder.iconDrawable;
        type = builder.type;
        page = builder.page;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public Integer getIconResource() {
        return iconResource;
    }

    @Nullable
    @Override
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Page getPage() {
        return page;
    }

    /**
     * Two items for distinct Page objects that share one id are equal. Two items that differ only
     * in iconDrawable are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MenuItem)) {
            return false;
        }
        MenuItem other = (MenuItem) o;
        return same(title, other.title) && same(iconResource, other.iconResource) && same(type, other.type)
                && same(page == null ? null : page.getId(), other.page == null ? null : other.page.getId());
    }

    /**
     * Uses only title and type, which equals also compares, so equal items always hash alike.
     * Items that differ only in page id or icon resource share a hash, and equals tells them
     * apart.
     */
    @Override
    public int hashCode() {
        return (title == null ? 0 : title.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }

    /**
     * Null-safe equality: two nulls are equal, and a null and a non-null are not.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static final class Builder {
        private String title;
        private Integer iconResource;
        private Drawable iconDrawable;
        private String type;
        private Page page;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIconResource(Integer iconResource) {
            this.iconResource = iconResource;
            return this;
        }

        public Builder setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setPage(Page page) {
            this.page = page;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
