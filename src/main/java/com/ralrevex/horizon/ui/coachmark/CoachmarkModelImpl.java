/*
 * Holds one coachmark request: a weak reference to the anchor view, its type, its presentation
 * options and its page id. The builder checks that all four are present. equals and hashCode
 * combine the same four fields.
 */
package com.ralrevex.horizon.ui.coachmark;

import android.view.View;

import java.lang.ref.WeakReference;

final class CoachmarkModelImpl extends CoachmarkModel {

    private final WeakReference<View> view;
    private final CoachmarkType type;
    private final PresentationOptions presentationOptions;
    private final String pageId;

    private CoachmarkModelImpl(WeakReference<View> view, CoachmarkType type, PresentationOptions presentationOptions,
            String pageId) {
        this.view = view;
        this.type = type;
        this.presentationOptions = presentationOptions;
        this.pageId = pageId;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CoachmarkModel) {
            CoachmarkModel model = (CoachmarkModel) o;
            // WeakReference and PresentationOptions do not override equals, so both are compared
            // by identity. Two models built separately for the same view are therefore never
            // equal.
            return view.equals(model.getView()) && type.equals(model.getType())
                    && presentationOptions.equals(model.getPresentationOptions())
                    && pageId.equals(model.getPageId());
        }
        return false;
    }

    @Override
    public final String getPageId() {
        return pageId;
    }

    @Override
    public final PresentationOptions getPresentationOptions() {
        return presentationOptions;
    }

    @Override
    public final CoachmarkType getType() {
        return type;
    }

    @Override
    public final WeakReference<View> getView() {
        return view;
    }

    @Override
    public final int hashCode() {
        // Each field's hash is XORed in and then multiplied by 1000003, starting from a fixed
        // seed. It uses the same four fields as equals, so equal models always hash alike.
        return (((view.hashCode() ^ 0xf4243) * 1000003 ^ type.hashCode()) * 1000003 ^ presentationOptions.hashCode())
                * 1000003 ^ pageId.hashCode();
    }

    @Override
    public final String toString() {
        return "CoachmarkModel{view=" + view + ", type=" + type + ", presentationOptions=" + presentationOptions
                + ", pageId=" + pageId + "}";
    }

    static final class CoachmarkModelBuilderImpl extends CoachmarkModel.Builder {

        private WeakReference<View> view;
        private CoachmarkType type;
        private PresentationOptions presentationOptions;
        private String pageId;

        @Override
        final CoachmarkModel.Builder setType(CoachmarkType type) {
            // The type, options and pageId setters reject null at once; a missing view is reported
            // only by build.
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }

        @Override
        final CoachmarkModel.Builder setPresentationOptions(PresentationOptions presentationOptions) {
            if (presentationOptions == null) {
                throw new NullPointerException("Null presentationOptions");
            }
            this.presentationOptions = presentationOptions;
            return this;
        }

        @Override
        final CoachmarkModel.Builder setPageId(String pageId) {
            if (pageId == null) {
                throw new NullPointerException("Null pageId");
            }
            this.pageId = pageId;
            return this;
        }

        @Override
        final CoachmarkModel.Builder setView(WeakReference<View> view) {
            this.view = view;
            return this;
        }

        @Override
        final CoachmarkModel build() {
            // build collects every missing name before throwing. With view and pageId unset, the
            // message is "Missing required properties: view pageId".
            String missing = "";
            if (view == null) {
                missing = missing + " view";
            }
            if (type == null) {
                missing = missing + " type";
            }
            if (presentationOptions == null) {
                missing = missing + " presentationOptions";
            }
            if (pageId == null) {
                missing = missing + " pageId";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new CoachmarkModelImpl(view, type, presentationOptions, pageId);
        }
    }
}
