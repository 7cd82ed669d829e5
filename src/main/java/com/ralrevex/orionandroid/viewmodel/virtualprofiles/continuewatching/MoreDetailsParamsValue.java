/*
 * Implements the more-details parameter pair, an id and an action, as an immutable value with a
 * builder that requires both fields before building. equals and hashCode use both fields, and
 * equals accepts any MoreDetailsParamsBase, reading it through its getters.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

final class MoreDetailsParamsValue extends MoreDetailsParamsBase {

    /**
     * Never null: withId throws on null and buildValue refuses to build until it is set, so equals
     * and hashCode call its methods without checks.
     */
    private final String id;
    private final int action;

    private MoreDetailsParamsValue(String id, int action) {
        this.id = id;
        this.action = action;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int getAction() {
        return this.action;
    }

    @Override
    public final String toString() {
        return "MoreDetailsParams{" + "id=" + this.id + ", " + "action=" + this.action + "}";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof MoreDetailsParamsBase) {
            MoreDetailsParamsBase that = (MoreDetailsParamsBase) obj;
            return this.id.equals(that.getId()) && this.action == that.getAction();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same mixing as the tile model: 1 * 1000003, XOR the id's hash, multiply by
        // 1000003, XOR the action. For id "a", whose hash is 97, the first XOR gives 1000003 ^ 97
        // = 999970.
        int hash = 1;
        hash *= 1000003;
        hash ^= this.id.hashCode();
        hash *= 1000003;
        hash ^= this.action;
        return hash;
    }

    static final class Builder extends MoreDetailsParamsBase.Builder {

        private String id;
        /**
         * Boxed so that null marks an unset action; 0 is a valid action.
         */
        private Integer action;

        Builder() {
        }

        @Override
        public final MoreDetailsParamsBase.Builder withId(String id) {
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }

        @Override
        public final MoreDetailsParamsBase.Builder withAction(int action) {
            this.action = action;
            return this;
        }

        /**
         * A builder given only withAction(3) fails with "Missing required properties: id"; with
         * neither field set, the message lists id and then action.
         */
        @Override
        public final MoreDetailsParamsBase buildValue() {
            String missing = "";
            if (this.id == null) {
                missing += " id";
            }
            if (this.action == null) {
                missing += " action";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new MoreDetailsParamsValue(
                    this.id,
                    this.action);
        }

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
