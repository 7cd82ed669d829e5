package com.ralrevex.orionandroid.model.cq;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A layout together with its page; as a deep link it stands for the layout.
 */
public class LayoutWrapper implements DeepLink {
    @Nullable
    private final Layout layout;
    private final Page page;

    public LayoutWrapper(@Nullable Layout layout, Page page) {
        this.layout = layout;
        this.page = page;
    }

    @Nullable
    public Layout getLayout() {
        return layout;
    }

    public Page getPage() {
        return page;
    }

    @Override
    public String getDeepLink() {
        return layout == null ? null : layout.getDeepLink();
    }

    @Override
    public List<String> getUniversalLinks() {
        return layout == null ? null : layout.getUniversalLinks();
    }
}
