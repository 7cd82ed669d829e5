/*
 * Immutable page layout description with required id, title, type and pageId strings and an
 * optional Layout and ASpot. Required fields are guarded three times. LayoutModelBuilder's setters
 * reject null when called. build() reports any of the four that were never set. The constructor
 * checks them again, so an instance never holds null in those fields. equals, hashCode and
 * toString cover all six fields in the same order.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.ASpot;
import com.ralrevex.orionandroid.model.cq.Layout;

abstract class $AutoValue_LayoutModel extends LayoutModel {

    private final String id;
    private final String title;
    private final Layout layout;
    private final ASpot aSpot;
    private final String type;
    private final String pageId;

    $AutoValue_LayoutModel(
            String id,
            String title,
            @Nullable Layout layout,
            @Nullable ASpot aSpot,
            String type,
            String pageId) {
        // Checks run in parameter order, so when several values are null the exception names the
        // first of id, title, type and pageId.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (title == null) {
            throw new NullPointerException("Null title");
        }
        this.title = title;
        this.layout = layout;
        this.aSpot = aSpot;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (pageId == null) {
            throw new NullPointerException("Null pageId");
        }
        this.pageId = pageId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LayoutModel) {
            LayoutModel that = (LayoutModel) o;
            // Required strings compare without null guards because the constructor guarantees
            // them; only layout and aSpot use the null-aware form.
            return this.id.equals(that.getId())
                    && this.title.equals(that.getTitle())
                    && ((this.layout == null) ? (that.getLayout() == null) : this.layout.equals(that.getLayout()))
                    && ((this.aSpot == null) ? (that.getASpot() == null) : this.aSpot.equals(that.getASpot()))
                    && this.type.equals(that.getType())
                    && this.pageId.equals(that.getPageId());
        }
        return false;
    }

    @Nullable
    @Override
    public ASpot getASpot() {
        return aSpot;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @Nullable
    @Override
    public Layout getLayout() {
        return layout;
    }

    @NonNull
    @Override
    public String getPageId() {
        return pageId;
    }

    @NonNull
    @Override
    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Uses the same wrapping multiply-by-1000003-and-XOR mix as the other value classes in
        // this package. The four required strings add their String hashes directly, and a null
        // layout or aSpot adds 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.id.hashCode();
        h$ *= 1000003;
        h$ ^= this.title.hashCode();
        h$ *= 1000003;
        h$ ^= (layout == null) ? 0 : layout.hashCode();
        h$ *= 1000003;
        h$ ^= (aSpot == null) ? 0 : aSpot.hashCode();
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.pageId.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "LayoutModel{"
                + "id=" + id + ", "
                + "title=" + title + ", "
                + "layout=" + layout + ", "
                + "ASpot=" + aSpot + ", "
                + "type=" + type + ", "
                + "pageId=" + pageId
                + "}";
    }

    static final class LayoutModelBuilder extends LayoutModel.Builder {

        private String id;
        private String title;
        private Layout layout;
        private ASpot aSpot;
        private String type;
        private String pageId;

        /**
         * Because these setters throw on null straight away, build() can only find a required
         * field null when its setter was never called.
         */
        @Override
        final LayoutModel.Builder setId(String id) {
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }

        @Override
        final LayoutModel.Builder setTitle(String title) {
            if (title == null) {
                throw new NullPointerException("Null title");
            }
            this.title = title;
            return this;
        }

        @Override
        final LayoutModel.Builder setLayout(@Nullable Layout layout) {
            this.layout = layout;
            return this;
        }

        @Override
        final LayoutModel.Builder setASpot(@Nullable ASpot aSpot) {
            this.aSpot = aSpot;
            return this;
        }

        @Override
        final LayoutModel.Builder setType(String type) {
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }

        @Override
        final LayoutModel.Builder setPageId(String pageId) {
            if (pageId == null) {
                throw new NullPointerException("Null pageId");
            }
            this.pageId = pageId;
            return this;
        }

        @Override
        final LayoutModel build() {
            // Unlike the constructor, this collects every missing name before failing. For
            // example, setting only id and type gives "Missing required properties: title pageId".
            String missing = "";
            if (this.id == null) {
                missing += " id";
            }
            if (this.title == null) {
                missing += " title";
            }
            if (this.type == null) {
                missing += " type";
            }
            if (this.pageId == null) {
                missing += " pageId";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // id, title, type and pageId are all Strings, so this argument order must match the
            // constructor exactly; a swap would compile and store values in the wrong fields.
            return new AutoValue_LayoutModel(
                    this.id,
                    this.title,
                    this.layout,
                    this.aSpot,
                    this.type,
                    this.pageId);
        }
    }

}
