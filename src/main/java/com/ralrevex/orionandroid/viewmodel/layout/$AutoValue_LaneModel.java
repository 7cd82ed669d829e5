/*
 * Immutable lane description: a required type, an order position, an optional title and several
 * optional nested models, each holding a different kind of lane content. Callers assemble a lane
 * through LaneModelBuilder's chained setters and then call build(). build() requires only type and
 * orderPosition before passing all ten values to the AutoValue_LaneModel constructor. Nothing here
 * limits which or how many of the optional models are set. Nested models take part in equals,
 * hashCode and toString through their own implementations, so two lanes match only when every
 * nested model compares equal as well.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.layout.IASpotLineModel;
import com.ralrevex.orionandroid.model.layout.IAemModel;
import com.ralrevex.orionandroid.model.layout.INativeModel;
import com.ralrevex.orionandroid.model.layout.IOespStationsModel;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;

abstract class $AutoValue_LaneModel extends LaneModel {

    private final String type;
    private final IFeedModel oespMediagroup;
    private final String title;
    private final IBoWLineModel bowLaneModel;
    private final INativeModel nativeModel;
    private final IASpotLineModel aSpotModel;
    private final IAemModel aemModel;
    private final IGeneralRecommendationModel recommendationModel;
    private final IOespStationsModel oespStationsModel;
    private final int orderPosition;

    $AutoValue_LaneModel(
            String type,
            @Nullable IFeedModel oespMediagroup,
            @Nullable String title,
            @Nullable IBoWLineModel bowLaneModel,
            @Nullable INativeModel nativeModel,
            @Nullable IASpotLineModel aSpotModel,
            @Nullable IAemModel aemModel,
            @Nullable IGeneralRecommendationModel recommendationModel,
            @Nullable IOespStationsModel oespStationsModel,
            int orderPosition) {
        // type is the only reference rejected when null; every other reference may be null, and
        // equals and hashCode guard each of those.
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        this.oespMediagroup = oespMediagroup;
        this.title = title;
        this.bowLaneModel = bowLaneModel;
        this.nativeModel = nativeModel;
        this.aSpotModel = aSpotModel;
        this.aemModel = aemModel;
        this.recommendationModel = recommendationModel;
        this.oespStationsModel = oespStationsModel;
        // orderPosition is a primitive, so a constructed lane always has one; a position that was
        // never set is caught earlier, in the builder.
        this.orderPosition = orderPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LaneModel) {
            LaneModel that = (LaneModel) o;
            // Fields are compared in declaration order, and the chain stops at the first mismatch.
            // type comes first with no null guard because the constructor already rejected null.
            // The other object is read through its getters, so any LaneModel implementation is
            // compared by value.
            return this.type.equals(that.getType())
                    && ((this.oespMediagroup == null) ? (that.getOespMediagroup() == null) : this.oespMediagroup.equals(that.getOespMediagroup()))
                    && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
                    && ((this.bowLaneModel == null) ? (that.getBOWLaneModel() == null) : this.bowLaneModel.equals(that.getBOWLaneModel()))
                    && ((this.nativeModel == null) ? (that.getNativeModel() == null) : this.nativeModel.equals(that.getNativeModel()))
                    && ((this.aSpotModel == null) ? (that.getASpotModel() == null) : this.aSpotModel.equals(that.getASpotModel()))
                    && ((this.aemModel == null) ? (that.getAemModel() == null) : this.aemModel.equals(that.getAemModel()))
                    && ((this.recommendationModel == null) ? (that.getRecommendationModel() == null) : this.recommendationModel.equals(that.getRecommendationModel()))
                    && ((this.oespStationsModel == null) ? (that.getOespStationsModel() == null) : this.oespStationsModel.equals(that.getOespStationsModel()))
                    && this.orderPosition == that.getOrderPosition();
        }
        return false;
    }

    @Nullable
    @Override
    public IASpotLineModel getASpotModel() {
        return aSpotModel;
    }

    @Nullable
    @Override
    public IAemModel getAemModel() {
        return aemModel;
    }

    @Nullable
    @Override
    public IBoWLineModel getBOWLaneModel() {
        return bowLaneModel;
    }

    @Nullable
    @Override
    public INativeModel getNativeModel() {
        return nativeModel;
    }

    @Nullable
    @Override
    public IFeedModel getOespMediagroup() {
        return oespMediagroup;
    }

    @Nullable
    @Override
    public IOespStationsModel getOespStationsModel() {
        return oespStationsModel;
    }

    @NonNull
    @Override
    public int getOrderPosition() {
        return orderPosition;
    }

    @Nullable
    @Override
    public IGeneralRecommendationModel getRecommendationModel() {
        return recommendationModel;
    }

    @Nullable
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
        // Uses the same wrapping multiply-by-1000003-and-XOR mix over all ten fields in
        // declaration order; each null adds 0, and orderPosition is XORed in directly as its own
        // hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= (oespMediagroup == null) ? 0 : oespMediagroup.hashCode();
        h$ *= 1000003;
        h$ ^= (title == null) ? 0 : title.hashCode();
        h$ *= 1000003;
        h$ ^= (bowLaneModel == null) ? 0 : bowLaneModel.hashCode();
        h$ *= 1000003;
        h$ ^= (nativeModel == null) ? 0 : nativeModel.hashCode();
        h$ *= 1000003;
        h$ ^= (aSpotModel == null) ? 0 : aSpotModel.hashCode();
        h$ *= 1000003;
        h$ ^= (aemModel == null) ? 0 : aemModel.hashCode();
        h$ *= 1000003;
        h$ ^= (recommendationModel == null) ? 0 : recommendationModel.hashCode();
        h$ *= 1000003;
        h$ ^= (oespStationsModel == null) ? 0 : oespStationsModel.hashCode();
        h$ *= 1000003;
        h$ ^= this.orderPosition;
        return h$;
    }

    @Override
    public String toString() {
        // The labels BOWLaneModel and ASpotModel follow the getter names, not the field names, so
        // searches of logged output must use those spellings.
        return "LaneModel{"
                + "type=" + type + ", "
                + "oespMediagroup=" + oespMediagroup + ", "
                + "title=" + title + ", "
                + "BOWLaneModel=" + bowLaneModel + ", "
                + "nativeModel=" + nativeModel + ", "
                + "ASpotModel=" + aSpotModel + ", "
                + "aemModel=" + aemModel + ", "
                + "recommendationModel=" + recommendationModel + ", "
                + "oespStationsModel=" + oespStationsModel + ", "
                + "orderPosition=" + orderPosition
                + "}";
    }

    static final class LaneModelBuilder extends LaneModel.Builder {

        private String type;
        private IFeedModel oespMediagroup;
        private String title;
        private IBoWLineModel bowLaneModel;
        private INativeModel nativeModel;
        private IASpotLineModel aSpotModel;
        private IAemModel aemModel;
        private IGeneralRecommendationModel recommendationModel;
        private IOespStationsModel oespStationsModel;
        /**
         * Boxed Integer, so an unset position stays null and build() can report it, while 0
         * remains a valid position.
         */
        private Integer orderPosition;

        @Override
        public final LaneModel build() {
            // Example: a builder where only setType has been called fails with "Missing required
            // properties: orderPosition". The optional models never appear in this message.
            String missing = "";
            if (this.type == null) {
                missing += " type";
            }
            if (this.orderPosition == null) {
                missing += " orderPosition";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // type and title are both Strings, so this argument order must match the constructor's
            // parameter order; a swap would compile and silently store each value in the other's
            // field. orderPosition unboxes here only after the null check above.
            return new AutoValue_LaneModel(
                    this.type,
                    this.oespMediagroup,
                    this.title,
                    this.bowLaneModel,
                    this.nativeModel,
                    this.aSpotModel,
                    this.aemModel,
                    this.recommendationModel,
                    this.oespStationsModel,
                    this.orderPosition);
        }

        /**
         * Each setter overwrites any earlier value and returns the same builder so calls can be
         * chained; passing null clears a previously set optional model.
         */
        @Override
        public final Builder setASpotModel(@Nullable IASpotLineModel aSpotModel) {
            this.aSpotModel = aSpotModel;
            return this;
        }

        @Override
        public final Builder setAemModel(@Nullable IAemModel aemModel) {
            this.aemModel = aemModel;
            return this;
        }

        @Override
        public final Builder setBOWLaneModel(@Nullable IBoWLineModel bowLaneModel) {
            this.bowLaneModel = bowLaneModel;
            return this;
        }

        @Override
        public final Builder setNativeModel(@Nullable INativeModel nativeModel) {
            this.nativeModel = nativeModel;
            return this;
        }

        @Override
        public final Builder setOespMediagroup(@Nullable IFeedModel oespMediagroup) {
            this.oespMediagroup = oespMediagroup;
            return this;
        }

        @Override
        public final Builder setOespStationsModel(@Nullable IOespStationsModel oespStationsModel) {
            this.oespStationsModel = oespStationsModel;
            return this;
        }

        @Override
        public final Builder setOrderPosition(int orderPosition) {
            this.orderPosition = orderPosition;
            return this;
        }

        @Override
        public final Builder setRecommendationModel(@Nullable IGeneralRecommendationModel recommendationModel) {
            this.recommendationModel = recommendationModel;
            return this;
        }

        @Override
        public final Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        @Override
        public final Builder setType(String type) {
            // Rejecting null here makes a null type fail at the setter with NullPointerException,
            // not later in build() with IllegalStateException.
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }
    }

}
