/*
 * Immutable value holding an optional int array of priority actions and a required maximum visible
 * button count; the nested builder is the shown way to create it, and it refuses to build without
 * the count. Equality, hash and text form compare the array by content rather than identity, so
 * two instances with equal but distinct arrays match.
 */
package com.ralrevex.horizon.ui.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

final class ActionCompactViewParamsImpl extends ActionCompactViewParamsModel {

    @Nullable
    private final int[] visibleInPriorityActions;
    private final int maxVisibleButtonsCount;

    private ActionCompactViewParamsImpl(@Nullable int[] visibleInPriorityActions, int maxVisibleButtonsCount) {
        this.visibleInPriorityActions = visibleInPriorityActions;
        this.maxVisibleButtonsCount = maxVisibleButtonsCount;
    }

    /**
     * Package-visible entry used by the builder; the byte argument is ignored and only selects
     * this overload over the private constructor.
     */
    ActionCompactViewParamsImpl(int[] visibleInPriorityActions, int maxVisibleButtonsCount, byte unused) {
        this(visibleInPriorityActions, maxVisibleButtonsCount);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ActionCompactViewParamsModel) {
            ActionCompactViewParamsModel that = (ActionCompactViewParamsModel) obj;
            // Reads the other side's field directly when it is this class and uses the getter
            // otherwise; Arrays.equals treats two null arrays as equal, so two instances without
            // arrays and with the same count are equal.
            return Arrays.equals(this.visibleInPriorityActions, that instanceof ActionCompactViewParamsImpl
                    ? ((ActionCompactViewParamsImpl) that).visibleInPriorityActions
                    : that.getVisibleInPriorityActions()) && this.maxVisibleButtonsCount == that.getMaxVisibleButtonsCount();
        } else {
            return false;
        }
    }

    @Override
    public final int getMaxVisibleButtonsCount() {
        return this.maxVisibleButtonsCount;
    }

    @Nullable
    @Override
    public final int[] getVisibleInPriorityActions() {
        return this.visibleInPriorityActions;
    }

    @Override
    public final int hashCode() {
        return (Arrays.hashCode(this.visibleInPriorityActions) ^ 1000003) * 1000003 ^ this.maxVisibleButtonsCount;
    }

    @Override
    public final String toString() {
        return "ActionCompactViewParamsModel{visibleInPriorityActions=" + Arrays.toString(this.visibleInPriorityActions) + ", maxVisibleButtonsCount=" + this.maxVisibleButtonsCount + "}";
    }

    static final class ActionCompactViewParamsBuilder extends Builder {
        private int[] visibleInPriorityActions;
        private Integer maxVisibleButtonsCount;

        ActionCompactViewParamsBuilder() {
        }
        @NonNull
        @Override
        public final ActionCompactViewParamsModel build() {
            // Names of absent required properties are appended here. Only the count is required,
            // and the array may stay null; for example, build() with no setter called throws
            // "Missing required properties: maxVisibleButtonsCount".
            String missing = "";
            if (this.maxVisibleButtonsCount == null) {
                missing = missing + " maxVisibleButtonsCount";
            }

            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            } else {
                return new ActionCompactViewParamsImpl(this.visibleInPriorityActions, this.maxVisibleButtonsCount, (byte) 0);
            }
        }

        @Override
        public final Builder setMaxVisibleButtonsCount(int maxVisibleButtonsCount) {
            this.maxVisibleButtonsCount = maxVisibleButtonsCount;
            return this;
        }

        @Override
        public final Builder setVisibleInPriorityActions(@Nullable int[] visibleInPriorityActions) {
            this.visibleInPriorityActions = visibleInPriorityActions;
            return this;
        }
    }
}
