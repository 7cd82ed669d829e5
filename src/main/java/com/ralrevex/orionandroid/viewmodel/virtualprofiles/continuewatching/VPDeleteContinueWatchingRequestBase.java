/*
 * Holds a request carrying two string lists, title ids and show ids, whose getters are annotated
 * with Gson serialized names, together with a builder. The builder's putX methods, or the
 * AutoBuilder setX methods that forward to them, store each list. create() checks that both lists
 * are present and returns an AutoValue_VPDeleteContinueWatchingRequest built from them, and
 * build() forwards to create().
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class VPDeleteContinueWatchingRequestBase extends VPDeleteContinueWatchingRequest {

    private final List<String> titleIds;
    private final List<String> showIds;

    /**
     * Both lists are required, but empty lists pass: only null is rejected. The references are
     * kept without copying.
     */
    VPDeleteContinueWatchingRequestBase(List<String> titleIds, List<String> showIds) {
        if (titleIds == null) {
            throw new NullPointerException("Null titleIds");
        }
        this.titleIds = titleIds;
        if (showIds == null) {
            throw new NullPointerException("Null showIds");
        }
        this.showIds = showIds;
    }

    @Override
    @SerializedName("titleIds")
    @NonNull
    public List<String> getTitleIds() {
        return this.titleIds;
    }

    @Override
    @SerializedName("showIds")
    @NonNull
    public List<String> getShowIds() {
        return this.showIds;
    }

    @Override
    public String toString() {
        return "VPDeleteContinueWatchingRequest{" + "titleIds=" + this.titleIds + ", " + "showIds=" + this.showIds + "}";
    }

    /**
     * Accepts any VPDeleteContinueWatchingRequest and compares through its getters; List.equals
     * makes the match order-sensitive, so [a, b] and [b, a] differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof VPDeleteContinueWatchingRequest) {
            VPDeleteContinueWatchingRequest that = (VPDeleteContinueWatchingRequest) obj;
            return this.titleIds.equals(that.getTitleIds()) && this.showIds.equals(that.getShowIds());
        }
        return false;
    }

    /**
     * For two empty lists, each List.hashCode is 1: 1 * 1000003 = 1000003, then 1000003 ^ 1 =
     * 1000002, and the next multiplication overflows int before the final XOR.
     */
    @Override
    public int hashCode() {
        int hash = 1;
        hash *= 1000003;
        hash ^= this.titleIds.hashCode();
        hash *= 1000003;
        hash ^= this.showIds.hashCode();
        return hash;
    }

    static final class Builder extends VPDeleteContinueWatchingRequest.Builder {

        private List<String> titleIds;
        private List<String> showIds;

        /**
         * Rejects null immediately, so create() can only report a list that was never put.
         */
        @Override
        public final VPDeleteContinueWatchingRequest.Builder putTitleIds(List<String> titleIds) {
            if (titleIds == null) {
                throw new NullPointerException("Null titleIds");
            }
            this.titleIds = titleIds;
            return this;
        }

        @Override
        public final VPDeleteContinueWatchingRequest.Builder putShowIds(List<String> showIds) {
            if (showIds == null) {
                throw new NullPointerException("Null showIds");
            }
            this.showIds = showIds;
            return this;
        }

        /**
         * Names every unset list in one message, for example "Missing required properties:
         * showIds" when only titleIds was put.
         */
        @Override
        public final VPDeleteContinueWatchingRequest create() {
            String missing = "";
            if (this.titleIds == null) {
                missing += " titleIds";
            }
            if (this.showIds == null) {
                missing += " showIds";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_VPDeleteContinueWatchingRequest(
                    this.titleIds,
                    this.showIds);
        }

        /**
         * The interface setters forward to the put methods, so they share the same fields and the
         * same null checks.
         */
        @Override
        public final IVPDeleteContinueWatchingRequest.AutoBuilder setTitleIds(List titleIds) {
            return putTitleIds(titleIds);
        }

        @Override
        public final IVPDeleteContinueWatchingRequest.AutoBuilder setShowIds(List showIds) {
            return putShowIds(showIds);
        }

        @Override
        public final IVPDeleteContinueWatchingRequest build() {
            return create();
        }
    }
}
