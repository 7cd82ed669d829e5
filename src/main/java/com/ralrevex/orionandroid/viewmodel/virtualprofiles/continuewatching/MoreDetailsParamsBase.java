package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
public abstract class MoreDetailsParamsBase implements IMoreDetailsParams {

    /**
     * Package-private, so only classes in this package can extend it.
     */
    MoreDetailsParamsBase() {
    }

    /**
     * Always hands out the one concrete builder. Both id and action must be set before buildValue,
     * or it throws IllegalStateException.
     */
    static Builder builder() {
        return new MoreDetailsParamsValue.Builder();
    }

    abstract static class Builder implements IMoreDetailsParams.AutoBuilder {

        public abstract Builder withId(String id);

        public abstract Builder withAction(int action);

        public abstract MoreDetailsParamsBase buildValue();

        @Override
        public IMoreDetailsParams build() {
            return buildValue();
        }

        @Override
        public AutoBuilder setId(String id) {
            return withId(id);
        }

        @Override
        public AutoBuilder setAction(int action) {
            return withAction(action);
        }
    }
}
