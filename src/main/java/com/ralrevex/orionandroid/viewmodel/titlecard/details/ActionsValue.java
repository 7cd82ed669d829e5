/*
 * Holds an immutable set of flags saying which actions a title card offers, plus two optional
 * Action objects, and gives them value semantics. Instances are built through the nested builder:
 * its setters record each value, and its build() refuses to go on until all sixteen boolean flags
 * are set. All eighteen values are kept in final fields and exposed through overriding getters.
 * equals, hashCode and toString cover the full set, so two instances holding the same values
 * compare equal. equals reads the other object through the Actions getters, so that object need
 * not be of this class.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;

/**
 * Abstract and package-private, so instances only come into being through a subclass; build()
 * constructs AutoValue_Actions with the same eighteen arguments, in constructor order.
 */
abstract class ActionsValue extends Actions {

    /**
     * The nine flags from here through startOverActionAvailable come before the two Action fields.
     * The constructor, toString, equals, hashCode and build() all list the fields in this order,
     * so a new field must be added at the same place in each of them.
     */
    private final boolean watchActionAvailable;
    private final boolean watchOnTvActionAvailable;
    private final boolean watchOnExternalTvAppActionAvailable;
    private final boolean offlineActionAvailable;
    private final boolean offlinePromoActionAvailable;
    private final boolean loginActionAvailable;
    private final boolean replayActionAvailable;
    private final boolean activateReplayActionAvailable;
    private final boolean startOverActionAvailable;

    /**
     * May be null when no recording action applies. equals treats null as a distinct value, and
     * hashCode folds it in as 0.
     */
    @Nullable
    private final Action recordingAction;

    /**
     * Nullable like recordingAction. The builder never requires it, so it stays null if
     * setInfoAction is not called.
     */
    @Nullable
    private final Action infoAction;

    /**
     * These seven flags follow the two Action fields in every ordered list of values in this
     * class.
     */
    private final boolean reminderActionAvailable;
    private final boolean addToWatchListActionAvailable;
    private final boolean shareActionAvailable;
    private final boolean replayEntitledActionAvailable;
    private final boolean noLiveAndNoReplayStreamExists;
    private final boolean thirdPartyAvailable;
    private final boolean rentActionAvailable;

    /**
     * Takes the values in declaration order and stores them without any checks. The checks for
     * required flags live in the builder's build(), so calling this constructor directly accepts
     * any combination, including null for both Action parameters.
     */
    ActionsValue(boolean watchActionAvailable,
                 boolean watchOnTvActionAvailable,
                 boolean watchOnExternalTvAppActionAvailable,
                 boolean offlineActionAvailable,
                 boolean offlinePromoActionAvailable,
                 boolean loginActionAvailable,
                 boolean replayActionAvailable,
                 boolean activateReplayActionAvailable,
                 boolean startOverActionAvailable,
                 @Nullable Action recordingAction,
                 @Nullable Action infoAction,
                 boolean reminderActionAvailable,
                 boolean addToWatchListActionAvailable,
                 boolean shareActionAvailable,
                 boolean replayEntitledActionAvailable,
                 boolean noLiveAndNoReplayStreamExists,
                 boolean thirdPartyAvailable,
                 boolean rentActionAvailable) {
        this.watchActionAvailable = watchActionAvailable;
        this.watchOnTvActionAvailable = watchOnTvActionAvailable;
        this.watchOnExternalTvAppActionAvailable = watchOnExternalTvAppActionAvailable;
        this.offlineActionAvailable = offlineActionAvailable;
        this.offlinePromoActionAvailable = offlinePromoActionAvailable;
        this.loginActionAvailable = loginActionAvailable;
        this.replayActionAvailable = replayActionAvailable;
        this.activateReplayActionAvailable = activateReplayActionAvailable;
        this.startOverActionAvailable = startOverActionAvailable;
        this.recordingAction = recordingAction;
        this.infoAction = infoAction;
        this.reminderActionAvailable = reminderActionAvailable;
        this.addToWatchListActionAvailable = addToWatchListActionAvailable;
        this.shareActionAvailable = shareActionAvailable;
        this.replayEntitledActionAvailable = replayEntitledActionAvailable;
        this.noLiveAndNoReplayStreamExists = noLiveAndNoReplayStreamExists;
        this.thirdPartyAvailable = thirdPartyAvailable;
        this.rentActionAvailable = rentActionAvailable;
    }

    /**
     * Each getter is a plain field read with no derivation; the value returned is exactly what the
     * builder or constructor supplied.
     */
    @Override
    public boolean isWatchActionAvailable() {
        return watchActionAvailable;
    }

    @Override
    public boolean isWatchOnTvActionAvailable() {
        return watchOnTvActionAvailable;
    }

    @Override
    public boolean isWatchOnExternalTvAppActionAvailable() {
        return watchOnExternalTvAppActionAvailable;
    }

    @Override
    public boolean isOfflineActionAvailable() {
        return offlineActionAvailable;
    }

    @Override
    public boolean isOfflinePromoActionAvailable() {
        return offlinePromoActionAvailable;
    }

    @Override
    public boolean isLoginActionAvailable() {
        return loginActionAvailable;
    }

    /**
     * One of only three getters carrying a Gson SerializedName annotation, each given the same
     * name as its backing field; the other getters carry none.
     */
    @SerializedName("replayActionAvailable")
    @Override
    public boolean isReplayActionAvailable() {
        return replayActionAvailable;
    }

    @Override
    public boolean isActivateReplayActionAvailable() {
        return activateReplayActionAvailable;
    }

    @SerializedName("startOverActionAvailable")
    @Override
    public boolean isStartOverActionAvailable() {
        return startOverActionAvailable;
    }

    /**
     * Returns the stored reference itself, or null when none was given.
     */
    @Nullable
    @Override
    public Action getRecordingAction() {
        return recordingAction;
    }

    @Nullable
    @Override
    public Action getInfoAction() {
        return infoAction;
    }

    @Override
    public boolean isReminderActionAvailable() {
        return reminderActionAvailable;
    }

    @Override
    public boolean isAddToWatchListActionAvailable() {
        return addToWatchListActionAvailable;
    }

    @Override
    public boolean isShareActionAvailable() {
        return shareActionAvailable;
    }

    @Override
    public boolean isReplayEntitledActionAvailable() {
        return replayEntitledActionAvailable;
    }

    @Override
    public boolean isNoLiveAndNoReplayStreamExists() {
        return noLiveAndNoReplayStreamExists;
    }

    @SerializedName("thirdPartyAvailable")
    @Override
    public boolean isThirdPartyAvailable() {
        return thirdPartyAvailable;
    }

    @Override
    public boolean isRentActionAvailable() {
        return rentActionAvailable;
    }

    /**
     * Labels the output "Actions{" rather than the runtime class name and lists every field in
     * declaration order; a null Action prints as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "Actions{" +
                "watchActionAvailable=" + watchActionAvailable +
                ", watchOnTvActionAvailable=" + watchOnTvActionAvailable +
                ", watchOnExternalTvAppActionAvailable=" + watchOnExternalTvAppActionAvailable +
                ", offlineActionAvailable=" + offlineActionAvailable +
                ", offlinePromoActionAvailable=" + offlinePromoActionAvailable +
                ", loginActionAvailable=" + loginActionAvailable +
                ", replayActionAvailable=" + replayActionAvailable +
                ", activateReplayActionAvailable=" + activateReplayActionAvailable +
                ", startOverActionAvailable=" + startOverActionAvailable +
                ", recordingAction=" + recordingAction +
                ", infoAction=" + infoAction +
                ", reminderActionAvailable=" + reminderActionAvailable +
                ", addToWatchListActionAvailable=" + addToWatchListActionAvailable +
                ", shareActionAvailable=" + shareActionAvailable +
                ", replayEntitledActionAvailable=" + replayEntitledActionAvailable +
                ", noLiveAndNoReplayStreamExists=" + noLiveAndNoReplayStreamExists +
                ", thirdPartyAvailable=" + thirdPartyAvailable +
                ", rentActionAvailable=" + rentActionAvailable +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut that skips comparing all eighteen values when an object is compared
        // with itself.
        if (o == this) {
            return true;
        }
        // Accepts any Actions, not only this class, and reads the other side through its getters,
        // so any implementation reporting the same values compares equal. A null argument fails
        // instanceof and falls through to false.
        if (o instanceof Actions) {
            Actions that = (Actions) o;
            // Flags are compared with ==. The two Action fields use a null-safe test: both null
            // counts as equal, exactly one null as unequal, and otherwise Action.equals decides.
            // The && chain stops at the first mismatch.
            return (this.watchActionAvailable == that.isWatchActionAvailable())
                    && (this.watchOnTvActionAvailable == that.isWatchOnTvActionAvailable())
                    && (this.watchOnExternalTvAppActionAvailable == that.isWatchOnExternalTvAppActionAvailable())
                    && (this.offlineActionAvailable == that.isOfflineActionAvailable())
                    && (this.offlinePromoActionAvailable == that.isOfflinePromoActionAvailable())
                    && (this.loginActionAvailable == that.isLoginActionAvailable())
                    && (this.replayActionAvailable == that.isReplayActionAvailable())
                    && (this.activateReplayActionAvailable == that.isActivateReplayActionAvailable())
                    && (this.startOverActionAvailable == that.isStartOverActionAvailable())
                    && ((this.recordingAction == null) ? (that.getRecordingAction() == null) : this.recordingAction.equals(that.getRecordingAction()))
                    && ((this.infoAction == null) ? (that.getInfoAction() == null) : this.infoAction.equals(that.getInfoAction()))
                    && (this.reminderActionAvailable == that.isReminderActionAvailable())
                    && (this.addToWatchListActionAvailable == that.isAddToWatchListActionAvailable())
                    && (this.shareActionAvailable == that.isShareActionAvailable())
                    && (this.replayEntitledActionAvailable == that.isReplayEntitledActionAvailable())
                    && (this.noLiveAndNoReplayStreamExists == that.isNoLiveAndNoReplayStreamExists())
                    && (this.thirdPartyAvailable == that.isThirdPartyAvailable())
                    && (this.rentActionAvailable == that.isRentActionAvailable());
        }
        // Reached for null or for any object that is not an Actions.
        return false;
    }

    @Override
    public int hashCode() {
        // Folds in each field in declaration order: multiply the running value by 1000003, then
        // XOR in the field's hash. A true flag contributes 1231 and a false one 1237, the same
        // values Boolean.hashCode returns; a null Action contributes 0. Int overflow in the
        // multiplications wraps silently, which does no harm because only the resulting bit
        // pattern is used.
        int h = 1;
        // Worked first step: 1 * 1000003 = 1000003. If watchActionAvailable is true, 1000003 ^
        // 1231 = 1001100; if false, 1000003 ^ 1237 = 1001110. The two branches already differ
        // before any further field is folded in.
        h *= 1000003;
        h ^= this.watchActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.watchOnTvActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.watchOnExternalTvAppActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.offlineActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.offlinePromoActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.loginActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.replayActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.activateReplayActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.startOverActionAvailable ? 1231 : 1237;

        // Multiplying before each XOR makes the result depend on each field's position, so
        // swapping the values of two flags generally changes the hash.
        h *= 1000003;
        // Delegates to Action.hashCode, which keeps hashCode consistent with equals, since equals
        // uses Action.equals for these same two fields.
        h ^= (this.recordingAction == null) ? 0 : this.recordingAction.hashCode();
        h *= 1000003;
        h ^= (this.infoAction == null) ? 0 : this.infoAction.hashCode();
        h *= 1000003;
        h ^= this.reminderActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.addToWatchListActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.shareActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.replayEntitledActionAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.noLiveAndNoReplayStreamExists ? 1231 : 1237;
        h *= 1000003;
        h ^= this.thirdPartyAvailable ? 1231 : 1237;
        h *= 1000003;
        h ^= this.rentActionAvailable ? 1231 : 1237;

        return h;
    }

    /**
     * Uses boxed Boolean fields so that null can mean "not set yet" and be told apart from false.
     * The two Action fields need no such marker, because null is a valid final value for them.
     * Setters overwrite earlier values, so the last call for a property wins.
     */
    static final class ActionsValueBuilder extends Builder {
        private Boolean watchActionAvailable;
        private Boolean watchOnTvActionAvailable;
        private Boolean watchOnExternalTvAppActionAvailable;
        private Boolean offlineActionAvailable;
        private Boolean offlinePromoActionAvailable;
        private Boolean loginActionAvailable;
        private Boolean replayActionAvailable;
        private Boolean activateReplayActionAvailable;
        private Boolean startOverActionAvailable;
        private Action recordingAction;
        private Action infoAction;
        private Boolean reminderActionAvailable;
        private Boolean addToWatchListActionAvailable;
        private Boolean shareActionAvailable;
        private Boolean replayEntitledActionAvailable;
        private Boolean noLiveAndNoReplayStreamExists;
        private Boolean thirdPartyAvailable;
        private Boolean rentActionAvailable;

        /**
         * Each setter stores its argument and returns this so that calls can be chained.
         */
        @Override
        public final IActionsBuilder setWatchActionAvailable(boolean watchActionAvailable) {
            this.watchActionAvailable = watchActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setWatchOnTvActionAvailable(boolean watchOnTvActionAvailable) {
            this.watchOnTvActionAvailable = watchOnTvActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setWatchOnExternalTvAppActionAvailable(boolean watchOnExternalTvAppActionAvailable) {
            this.watchOnExternalTvAppActionAvailable = watchOnExternalTvAppActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setOfflineActionAvailable(boolean offlineActionAvailable) {
            this.offlineActionAvailable = offlineActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setOfflinePromoActionAvailable(boolean offlinePromoActionAvailable) {
            this.offlinePromoActionAvailable = offlinePromoActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setLoginActionAvailable(boolean loginActionAvailable) {
            this.loginActionAvailable = loginActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setReplayActionAvailable(boolean replayActionAvailable) {
            this.replayActionAvailable = replayActionAvailable;
            return this;
        }

        /**
         * Writes the same activateReplayActionAvailable field under a different name. It returns
         * Builder rather than IActionsBuilder, so a chain started here keeps the Builder type.
         */
        public final Builder setActivateReplayFlag(boolean activateReplayFlag) {
            this.activateReplayActionAvailable = activateReplayFlag;
            return this;
        }

        /**
         * Delegates to setActivateReplayFlag, so both method names update the one field.
         */
        @Override
        public final IActionsBuilder setActivateReplayActionAvailable(boolean activateReplayActionAvailable) {
            return setActivateReplayFlag(activateReplayActionAvailable);
        }

        @Override
        public final IActionsBuilder setStartOverActionAvailable(boolean startOverActionAvailable) {
            this.startOverActionAvailable = startOverActionAvailable;
            return this;
        }

        /**
         * null is accepted and stored; build() does not check this field, so leaving it unset is
         * the same as setting null.
         */
        @Override
        public final IActionsBuilder setRecordingAction(@Nullable Action recordingAction) {
            this.recordingAction = recordingAction;
            return this;
        }

        @Override
        public final IActionsBuilder setInfoAction(@Nullable Action infoAction) {
            this.infoAction = infoAction;
            return this;
        }

        @Override
        public final IActionsBuilder setReminderActionAvailable(boolean reminderActionAvailable) {
            this.reminderActionAvailable = reminderActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setAddToWatchListActionAvailable(boolean addToWatchListActionAvailable) {
            this.addToWatchListActionAvailable = addToWatchListActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setShareActionAvailable(boolean shareActionAvailable) {
            this.shareActionAvailable = shareActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setReplayEntitledActionAvailable(boolean replayEntitledActionAvailable) {
            this.replayEntitledActionAvailable = replayEntitledActionAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setNoLiveAndNoReplayStreamExists(boolean noLiveAndNoReplayStreamExists) {
            this.noLiveAndNoReplayStreamExists = noLiveAndNoReplayStreamExists;
            return this;
        }

        @Override
        public final IActionsBuilder setThirdPartyAvailable(boolean thirdPartyAvailable) {
            this.thirdPartyAvailable = thirdPartyAvailable;
            return this;
        }

        @Override
        public final IActionsBuilder setRentActionAvailable(boolean rentActionAvailable) {
            this.rentActionAvailable = rentActionAvailable;
            return this;
        }

        /**
         * Collects the names of every unset required flag before failing, so a single exception
         * reports every gap at once rather than only the first.
         */
        @Override
        public final Actions build() {
            // Each missing name is appended with a leading space. Example: if only
            // shareActionAvailable and rentActionAvailable were never set, missing becomes "
            // shareActionAvailable rentActionAvailable", and the message reads "Missing required
            // properties: shareActionAvailable rentActionAvailable".
            String missing = "";
            // The checks run in declaration order and skip the two Action fields, and this order
            // decides the order of names in the message.
            if (this.watchActionAvailable == null) {
                missing += " watchActionAvailable";
            }
            if (this.watchOnTvActionAvailable == null) {
                missing += " watchOnTvActionAvailable";
            }
            if (this.watchOnExternalTvAppActionAvailable == null) {
                missing += " watchOnExternalTvAppActionAvailable";
            }
            if (this.offlineActionAvailable == null) {
                missing += " offlineActionAvailable";
            }
            if (this.offlinePromoActionAvailable == null) {
                missing += " offlinePromoActionAvailable";
            }
            if (this.loginActionAvailable == null) {
                missing += " loginActionAvailable";
            }
            if (this.replayActionAvailable == null) {
                missing += " replayActionAvailable";
            }
            if (this.activateReplayActionAvailable == null) {
                missing += " activateReplayActionAvailable";
            }
            if (this.startOverActionAvailable == null) {
                missing += " startOverActionAvailable";
            }
            if (this.reminderActionAvailable == null) {
                missing += " reminderActionAvailable";
            }
            if (this.addToWatchListActionAvailable == null) {
                missing += " addToWatchListActionAvailable";
            }
            if (this.shareActionAvailable == null) {
                missing += " shareActionAvailable";
            }
            if (this.replayEntitledActionAvailable == null) {
                missing += " replayEntitledActionAvailable";
            }
            if (this.noLiveAndNoReplayStreamExists == null) {
                missing += " noLiveAndNoReplayStreamExists";
            }
            if (this.thirdPartyAvailable == null) {
                missing += " thirdPartyAvailable";
            }
            if (this.rentActionAvailable == null) {
                missing += " rentActionAvailable";
            }
            // An empty string means all sixteen flags were set; recordingAction and infoAction are
            // not among the checks. Otherwise IllegalStateException is thrown and no object is
            // created.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Passes the values in field declaration order. Builder state is not cleared
            // afterwards, so calling build() again returns another object equal to the first
            // unless setters are called in between.
            return new com.ralrevex.orionandroid.viewmodel.titlecard.details.AutoValue_Actions(
                    this.watchActionAvailable,
                    this.watchOnTvActionAvailable,
                    this.watchOnExternalTvAppActionAvailable,
                    this.offlineActionAvailable,
                    this.offlinePromoActionAvailable,
                    this.loginActionAvailable,
                    this.replayActionAvailable,
                    this.activateReplayActionAvailable,
                    this.startOverActionAvailable,
                    this.recordingAction,
                    this.infoAction,
                    this.reminderActionAvailable,
                    this.addToWatchListActionAvailable,
                    this.shareActionAvailable,
                    this.replayEntitledActionAvailable,
                    this.noLiveAndNoReplayStreamExists,
                    this.thirdPartyAvailable,
                    this.rentActionAvailable);
        }
    }
}
