/*
 * Immutable holder for an optional id, a required aemType, an order position and an optional list
 * of promo items, with a builder that collects them. Callers set values on AemModelBuilder in any
 * order and then call build(). build() checks that aemType and orderPosition were supplied and
 * passes all four values to the AutoValue_AemModel constructor. equals, hashCode and toString all
 * read the same four fields, so instances with equal fields behave as the same map key.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.promo.IPromoItemModel;

import java.util.List;

abstract class $AutoValue_AemModel extends AemModel {

    private final String id;
    private final String aemType;
    private final int orderPosition;
    private final List<IPromoItemModel> promoModel;

    $AutoValue_AemModel(
            @Nullable String id,
            String aemType,
            int orderPosition,
            @Nullable List<IPromoItemModel> promoModel) {
        this.id = id;
        // aemType is the only field that must be non-null, which is why equals and hashCode use it
        // without a null guard.
        if (aemType == null) {
            throw new NullPointerException("Null aemType");
        }
        this.aemType = aemType;
        this.orderPosition = orderPosition;
        // The list is stored as the given reference, so later changes the caller makes to it show
        // up through getPromoModel and change equals and hashCode results.
        this.promoModel = promoModel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AemModel) {
            AemModel that = (AemModel) o;
            // The other side is read through its getters, so any AemModel implementation is
            // compared by value; nullable fields match when both are null.
            return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
                    && this.aemType.equals(that.getAemType())
                    && this.orderPosition == that.getOrderPosition()
                    && ((this.promoModel == null) ? (that.getPromoModel() == null) : this.promoModel.equals(that.getPromoModel()));
        }
        return false;
    }

    @Override
    @NonNull
    public String getAemType() {
        return aemType;
    }

    @Nullable
    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getOrderPosition() {
        return orderPosition;
    }

    @Nullable
    @Override
    public List<IPromoItemModel> getPromoModel() {
        return promoModel;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Each field is folded in by multiplying the running value by 1000003 and XOR-ing in the
        // field's hash, with null adding 0; int overflow simply wraps.
        h$ *= 1000003;
        h$ ^= (id == null) ? 0 : id.hashCode();
        h$ *= 1000003;
        h$ ^= aemType.hashCode();
        h$ *= 1000003;
        h$ ^= orderPosition;
        h$ *= 1000003;
        h$ ^= (promoModel == null) ? 0 : promoModel.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "AemModel{"
                + "id=" + id + ", "
                + "aemType=" + aemType + ", "
                + "orderPosition=" + orderPosition + ", "
                + "promoModel=" + promoModel
                + "}";
    }

    static final class AemModelBuilder extends AemModel.Builder {

        private String id;
        private String aemType;
        /**
         * Boxed so build() can tell a position that was never set (null) from an explicit 0.
         */
        private Integer orderPosition;
        private List<IPromoItemModel> promoModel;

        @Override
        final AemModel.Builder setId(@Nullable String id) {
            this.id = id;
            return this;
        }

        @Override
        final AemModel.Builder setAemType(String aemType) {
            if (aemType == null) {
                throw new NullPointerException("Null aemType");
            }
            this.aemType = aemType;
            return this;
        }

        @Override
        final AemModel.Builder setOrderPosition(int orderPosition) {
            this.orderPosition = orderPosition;
            return this;
        }

        @Override
        final AemModel.Builder setPromoModel(@Nullable List<IPromoItemModel> promoModel) {
            this.promoModel = promoModel;
            return this;
        }

        @Override
        final AemModel build() {
            // Each absent required name is appended with a leading space, so a builder with
            // neither set fails with "Missing required properties: aemType orderPosition".
            String missing = "";
            if (this.aemType == null) {
                missing += " aemType";
            }
            if (this.orderPosition == null) {
                missing += " orderPosition";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_AemModel(
                    this.id,
                    this.aemType,
                    this.orderPosition,
                    this.promoModel);
        }
    }

}
