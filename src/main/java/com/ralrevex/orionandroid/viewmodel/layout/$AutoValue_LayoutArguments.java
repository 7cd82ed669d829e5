/*
 * Immutable pair of an optional layout id and an optional Bundle of arguments, with a builder.
 * Neither value is required. build() never throws, and a builder with nothing set yields an
 * instance whose getters both return null.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import android.os.Bundle;

import androidx.annotation.Nullable;

abstract class $AutoValue_LayoutArguments extends LayoutArguments {

    private final String layoutId;
    private final Bundle arguments;

    $AutoValue_LayoutArguments(@Nullable String layoutId, @Nullable Bundle arguments) {
        this.layoutId = layoutId;
        this.arguments = arguments;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LayoutArguments) {
            LayoutArguments that = (LayoutArguments) o;
            // Two null fields count as equal. Non-null Bundles are compared with Bundle's own
            // equals.
            return ((this.layoutId == null) ? (that.getLayoutId() == null) : this.layoutId.equals(that.getLayoutId()))
                    && ((this.arguments == null) ? (that.getArguments() == null) : this.arguments.equals(that.getArguments()));
        }
        return false;
    }

    @Nullable
    @Override
    public Bundle getArguments() {
        return arguments;
    }

    @Nullable
    @Override
    public String getLayoutId() {
        return layoutId;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Example with both fields null: 1 * 1000003 ^ 0 gives 1000003. Multiplying by 1000003
        // again wraps in int arithmetic, and XOR with 0 leaves -721379959 as the hash of an empty
        // instance.
        h$ *= 1000003;
        h$ ^= (layoutId == null) ? 0 : layoutId.hashCode();
        h$ *= 1000003;
        h$ ^= (arguments == null) ? 0 : arguments.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "LayoutArguments{"
                + "layoutId=" + layoutId + ", "
                + "arguments=" + arguments
                + "}";
    }

    static final class LayoutArgumentsBuilder extends LayoutArguments.Builder {

        private String layoutId;
        private Bundle arguments;

        @Override
        public final LayoutArguments build() {
            // No checks run here; whatever was set, including nothing, passes straight to the
            // constructor.
            return new AutoValue_LayoutArguments(
                    this.layoutId,
                    this.arguments);
        }

        @Override
        public final LayoutArguments.Builder setArguments(@Nullable Bundle arguments) {
            this.arguments = arguments;
            return this;
        }

        @Override
        public final LayoutArguments.Builder setLayoutId(@Nullable String layoutId) {
            this.layoutId = layoutId;
            return this;
        }
    }

}
