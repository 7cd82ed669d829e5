/*
 * Immutable description of a coachmark type: a key, a layout resource, a priority, a user type and
 * a device type. The builder stores the ints as boxed Integers, so an unset field is null and can
 * be told apart from a real 0. build rejects the object if any of the five fields is unset. equals
 * compares the ints by value and the key and device type with equals, and hashCode mixes the same
 * five fields.
 */
package com.ralrevex.horizon.ui.coachmark;

import androidx.annotation.LayoutRes;

import com.ralrevex.orionandroid.CoachmarkDeviceType;

final class CoachmarkTypeModelImpl extends CoachmarkTypeModel {

    private final String key;
    private final int coachmarkLayout;
    private final int priority;
    private final int coachmarkUserType;
    private final CoachmarkDeviceType coachmarkDeviceType;

    private CoachmarkTypeModelImpl(String key, int coachmarkLayout, int priority, int coachmarkUserType,
            CoachmarkDeviceType coachmarkDeviceType) {
        this.key = key;
        this.coachmarkLayout = coachmarkLayout;
        this.priority = priority;
        this.coachmarkUserType = coachmarkUserType;
        this.coachmarkDeviceType = coachmarkDeviceType;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CoachmarkTypeModel) {
            CoachmarkTypeModel model = (CoachmarkTypeModel) o;
            // When equal, the other object is compared only through its getters, so any
            // CoachmarkTypeModel with the same five values matches, whatever its class.
            return key.equals(model.getKey()) && coachmarkLayout == model.getCoachmarkLayout()
                    && priority == model.getPriority() && coachmarkUserType == model.getCoachmarkUserType()
                    && coachmarkDeviceType.equals(model.getCoachmarkDeviceType());
        }
        return false;
    }

    @Override
    public final CoachmarkDeviceType getCoachmarkDeviceType() {
        return coachmarkDeviceType;
    }

    @Override
    @LayoutRes
    public final int getCoachmarkLayout() {
        return coachmarkLayout;
    }

    @Override
    public final int getCoachmarkUserType() {
        return coachmarkUserType;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the key's hash XOR a fixed seed, then multiplies by 1000003 and
        // XORs in each of the other fields in turn. The fields and their order match equals.
        return ((((key.hashCode() ^ 0xf4243) * 1000003 ^ coachmarkLayout) * 1000003 ^ priority) * 1000003
                ^ coachmarkUserType) * 1000003 ^ coachmarkDeviceType.hashCode();
    }

    @Override
    public final String toString() {
        return "CoachmarkTypeModel{key=" + key + ", coachmarkLayout=" + coachmarkLayout + ", priority=" + priority
                + ", coachmarkUserType=" + coachmarkUserType + ", coachmarkDeviceType=" + coachmarkDeviceType + "}";
    }

    static final class CoachmarkTypeModelBuilderImpl extends CoachmarkTypeModel.Builder {

        private String key;
        /**
         * Boxed so that null means "never set"; a primitive would default to 0 and hide a missing
         * value.
         */
        private Integer coachmarkLayout;
        private Integer priority;
        private Integer coachmarkUserType;
        private CoachmarkDeviceType coachmarkDeviceType;

        @Override
        final CoachmarkTypeModel.Builder setCoachmarkLayout(int coachmarkLayout) {
            // The int is autoboxed, so after any call the field counts as set, even when 0 is
            // passed.
            this.coachmarkLayout = coachmarkLayout;
            return this;
        }

        @Override
        final CoachmarkTypeModel.Builder setCoachmarkDeviceType(CoachmarkDeviceType coachmarkDeviceType) {
            // Only the device type setter rejects null at once. A null key is accepted here and
            // reported by build.
            if (coachmarkDeviceType == null) {
                throw new NullPointerException("Null coachmarkDeviceType");
            }
            this.coachmarkDeviceType = coachmarkDeviceType;
            return this;
        }

        @Override
        final CoachmarkTypeModel.Builder setKey(String key) {
            this.key = key;
            return this;
        }

        @Override
        final CoachmarkTypeModel build() {
            // With only key and layout set, the message is "Missing required properties: priority
            // coachmarkUserType coachmarkDeviceType".
            String missing = "";
            if (key == null) {
                missing = missing + " key";
            }
            if (coachmarkLayout == null) {
                missing = missing + " coachmarkLayout";
            }
            if (priority == null) {
                missing = missing + " priority";
            }
            if (coachmarkUserType == null) {
                missing = missing + " coachmarkUserType";
            }
            if (coachmarkDeviceType == null) {
                missing = missing + " coachmarkDeviceType";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing cannot throw here, because every null field was reported above.
            return new CoachmarkTypeModelImpl(key, coachmarkLayout.intValue(), priority.intValue(),
                    coachmarkUserType.intValue(), coachmarkDeviceType);
        }

        @Override
        final CoachmarkTypeModel.Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        @Override
        final CoachmarkTypeModel.Builder setCoachmarkUserType(int coachmarkUserType) {
            this.coachmarkUserType = coachmarkUserType;
            return this;
        }
    }
}
