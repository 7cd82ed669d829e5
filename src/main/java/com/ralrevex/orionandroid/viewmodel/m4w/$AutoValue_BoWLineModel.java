/*
 * Holds the nine properties of a bow line model as immutable fields with value-based equality,
 * hashing and text form, and supplies the builder that collects them. Callers set properties on
 * BuilderImpl. Its build() checks that the five required properties were set, then creates the
 * parcelable subclass, which passes everything to this class's constructor. The constructor
 * rejects a null uri or className, so those two are never null afterwards and equals and hashCode
 * use them without null checks. Options, the two result lists and title may be null.
 */
package com.ralrevex.orionandroid.viewmodel.m4w;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("StringBufferReplaceableByString")
abstract class $AutoValue_BoWLineModel extends BoWLineModel {

    private final String uri;
    private final boolean hasPaging;
    /**
     * The map and lists are stored as passed, with no copy, so later changes made through the
     * caller's own reference show through the getters and change equals and hashCode.
     */
    private final HashMap<String, String> options;
    private final int lanePosition;
    private final String className;
    private final List<Channel> resultChannels;
    private final List<Video> resultVideos;
    private final boolean isExpandable;
    private final String title;

    /**
     * This constructor is reached from build() through the subclass. Its null checks on uri and
     * className repeat the builder's, so a direct call keeps the same rule that neither is null.
     */
    $AutoValue_BoWLineModel(
            String uri,
        boolean hasPaging,
        @Nullable HashMap<String, String> options,
        int lanePosition,
        String className,
        @Nullable List<Channel> resultChannels,
        @Nullable List<Video> resultVideos,
        boolean isExpandable,
        @Nullable String title) {
        if (uri == null) {
            throw new NullPointerException("Null uri");
        }
        this.uri = uri;
        this.hasPaging = hasPaging;
        this.options = options;
        this.lanePosition = lanePosition;
        if (className == null) {
            throw new NullPointerException("Null className");
        }
        this.className = className;
        this.resultChannels = resultChannels;
        this.resultVideos = resultVideos;
        this.isExpandable = isExpandable;
        this.title = title;
    }

    @NonNull
    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public boolean isHasPaging() {
        return hasPaging;
    }

    @Nullable
    @Override
    public HashMap<String, String> getOptions() {
        return options;
    }

    @Override
    public int getLanePosition() {
        return lanePosition;
    }

    @NonNull
    @Override
    public String getClassName() {
        return className;
    }

    @Nullable
    @Override
    public List<Channel> getResultChannels() {
        return resultChannels;
    }

    @Nullable
    @Override
    public List<Video> getResultVideos() {
        return resultVideos;
    }

    @Override
    public boolean getIsExpandable() {
        return isExpandable;
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "BoWLineModel{"
                + "uri=" + uri + ", "
                + "hasPaging=" + hasPaging + ", "
                + "options=" + options + ", "
                + "lanePosition=" + lanePosition + ", "
                + "className=" + className + ", "
                + "resultChannels=" + resultChannels + ", "
                + "resultVideos=" + resultVideos + ", "
                + "isExpandable=" + isExpandable + ", "
                + "title=" + title
                + "}";
    }

    /**
     * Accepts any BoWLineModel, not only this class, and reads the other side through its getters,
     * so two implementations with equal property values compare equal. A nullable property matches
     * only when both sides are null or both are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BoWLineModel) {
            BoWLineModel that = (BoWLineModel) o;
            return (this.uri.equals(that.getUri()))
                    && (this.hasPaging == that.isHasPaging())
                    && ((this.options == null) ? (that.getOptions() == null) : this.options.equals(that.getOptions()))
                    && (this.lanePosition == that.getLanePosition())
                    && (this.className.equals(that.getClassName()))
                    && ((this.resultChannels == null) ? (that.getResultChannels() == null) : this.resultChannels.equals(that.getResultChannels()))
                    && ((this.resultVideos == null) ? (that.getResultVideos() == null) : this.resultVideos.equals(that.getResultVideos()))
                    && (this.isExpandable == that.getIsExpandable())
                    && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()));
        }
        return false;
    }

    /**
     * Mixes in each property in declaration order: multiply the running value by 1000003, then XOR
     * in the property's hash. A null counts as 0, and true or false counts as 1231 or 1237, as
     * Boolean.hashCode gives. For example, the first two steps give 1 * 1000003 = 1000003, then
     * 1000003 ^ uri.hashCode(). Int overflow simply wraps. The same fields feed equals, so equal
     * models get equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= uri.hashCode();
        h *= 1000003;
        h ^= hasPaging ? 1231 : 1237;
        h *= 1000003;
        h ^= (options == null) ? 0 : options.hashCode();
        h *= 1000003;
        h ^= lanePosition;
        h *= 1000003;
        h ^= className.hashCode();
        h *= 1000003;
        h ^= (resultChannels == null) ? 0 : resultChannels.hashCode();
        h *= 1000003;
        h ^= (resultVideos == null) ? 0 : resultVideos.hashCode();
        h *= 1000003;
        h ^= isExpandable ? 1231 : 1237;
        h *= 1000003;
        h ^= (title == null) ? 0 : title.hashCode();
        return h;
    }

    /**
     * Required scalars are held as boxed Boolean or Integer so that null means never set, which
     * build() can detect. Calling a setter again overwrites the earlier value.
     */
    static final class BuilderImpl extends BoWLineModel.Builder {

        private String uri;
        private Boolean hasPaging;
        private HashMap<String, String> options;
        private Integer lanePosition;
        private String className;
        private List<Channel> resultChannels;
        private List<Video> resultVideos;
        private Boolean isExpandable;
        private String title;

        /**
         * Fails at once on null, so a null uri surfaces at this call rather than in build().
         */
        @Override
        BoWLineModel.Builder setUri(String uri) {
            if (uri == null) {
                throw new NullPointerException("Null uri");
            }
            this.uri = uri;
            return this;
        }

        @Override
        BoWLineModel.Builder setHasPaging(boolean hasPaging) {
            this.hasPaging = hasPaging;
            return this;
        }

        @Override
        BoWLineModel.Builder setOptions(@Nullable HashMap<String, String> options) {
            this.options = options;
            return this;
        }

        @Override
        BoWLineModel.Builder setLanePosition(int lanePosition) {
            this.lanePosition = lanePosition;
            return this;
        }

        @Override
        BoWLineModel.Builder setClassName(String className) {
            if (className == null) {
                throw new NullPointerException("Null className");
            }
            this.className = className;
            return this;
        }

        @Override
        BoWLineModel.Builder setResultChannels(@Nullable List<Channel> resultChannels) {
            this.resultChannels = resultChannels;
            return this;
        }

        @Override
        BoWLineModel.Builder setResultVideos(@Nullable List<Video> resultVideos) {
            this.resultVideos = resultVideos;
            return this;
        }

        @Override
        BoWLineModel.Builder setIsExpandable(boolean isExpandable) {
            this.isExpandable = isExpandable;
            return this;
        }

        @Override
        BoWLineModel.Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        /**
         * Collects the name of every unset required property, each with a leading space, and
         * throws once listing all of them. For example, with uri and lanePosition unset the
         * message is "Missing required properties: uri lanePosition". The boxed hasPaging,
         * lanePosition and isExpandable are unboxed only after this check, so they cannot be null
         * at that point. Optional properties stay null if never set.
         */
        @Override
        BoWLineModel build() {
            String missing = "";
            if (this.uri == null) {
                missing += " uri";
            }
            if (this.hasPaging == null) {
                missing += " hasPaging";
            }
            if (this.lanePosition == null) {
                missing += " lanePosition";
            }
            if (this.className == null) {
                missing += " className";
            }
            if (this.isExpandable == null) {
                missing += " isExpandable";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_BoWLineModel(
                    this.uri,
                    this.hasPaging,
                    this.options,
                    this.lanePosition,
                    this.className,
                    this.resultChannels,
                    this.resultVideos,
                    this.isExpandable,
                    this.title);
        }

    }

}
