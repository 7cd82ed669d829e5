/*
 * Holds, as a single enum instance, one header root view and shows, hides, selects or labels its
 * parts by a HeaderComponent key. Each HeaderComponent resolves its view id once in its
 * constructor and looks the view up under whatever root it is given. Every operation goes through
 * getView, which yields null while no root is held, so show, hide and setSelected silently do
 * nothing until a root exists and again after reset.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup;

import android.view.View;
import android.widget.TextView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.utils.UiUtil;

public enum MediaGroupHeader {
    instance;

    /**
     * Shared by every caller of the singleton; reset sets it back to null.
     */
    private View view;

    public enum HeaderComponent {
        CATEGORY,
        DATE,
        GENRE,
        GENRE_ICON,
        PROVIDER,
        STATION,
        SORTING,
        PAGE_TITLE_CONTAINER,
        FILTER_CONTAINER,
        RESULT_OPTIONS,

        TOGGLE_BUTTON,
        PROVIDER_CONTAINER,
        PROVIDER_LOGO,
        PROVIDER_TITLE;

        private final int viewId;

        /**
         * The switch keys on the constant's own name, so a new constant needs a matching case
         * here. GENRE and GENRE_ICON map to the same view, as do PROVIDER and STATION, so showing
         * or hiding one affects its partner.
         */
        HeaderComponent() {
            switch (name()) {
                case "CATEGORY": this.viewId = R.id.categoryFilter; break;
                case "DATE": this.viewId = R.id.dateFilter; break;
                case "GENRE": this.viewId = R.id.genreFilter; break;
                case "GENRE_ICON": this.viewId = R.id.genreFilter; break;
                case "PROVIDER": this.viewId = R.id.channelFilter; break;
                case "STATION": this.viewId = R.id.channelFilter; break;
                case "SORTING": this.viewId = R.id.sorting_option; break;
                case "PAGE_TITLE_CONTAINER": this.viewId = R.id.pageTitleContainer; break;
                case "FILTER_CONTAINER": this.viewId = R.id.filter_container; break;
                case "RESULT_OPTIONS": this.viewId = R.id.media_group_result_options; break;
                case "TOGGLE_BUTTON": this.viewId = R.id.toggle_tv_guide; break;
                case "PROVIDER_CONTAINER": this.viewId = R.id.provider_container; break;
                case "PROVIDER_LOGO": this.viewId = R.id.provider_logo; break;
                case "PROVIDER_TITLE": this.viewId = R.id.provider_title; break;
                default: this.viewId = 0; break;
            }
        }

        public final View getView(View view) {
            // Searches the given view and its descendants and returns null when the id is not
            // found there.
            return view.findViewById(viewId);
        }
    }

    public final View getView(final HeaderComponent headerComponent) {
        if (view == null) {
            return null;
        }
        return headerComponent.getView(view);
    }

    /**
     * Missing views are skipped, and passing no components does nothing.
     */
    public final void hide(final HeaderComponent... headerComponents) {
        for (HeaderComponent headerComponent : headerComponents) {
            final View v = getView(headerComponent);
            if (v != null) {
                UiUtil.setVisibility(v, View.GONE);
            }
        }
    }

    public final void reset() {
        view = null;
    }

    public final void setSelected(final HeaderComponent headerComponent, final boolean selected) {
        final View v = getView(headerComponent);
        if (v == null) {
            return;
        }
        v.setSelected(selected);
    }

    /**
     * Only acts on TextView instances; any other view, or null, is ignored because instanceof is
     * false.
     */
    public final void setText(final View v, final String text) {
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public final void show(final HeaderComponent... headerComponents) {
        for (HeaderComponent headerComponent : headerComponents) {
            final View v = getView(headerComponent);
            if (v != null) {
                UiUtil.setVisibility(v, View.VISIBLE);
            }
        }
    }
}
