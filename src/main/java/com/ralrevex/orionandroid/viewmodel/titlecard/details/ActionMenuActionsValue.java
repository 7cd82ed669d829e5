/*
 * Holds an immutable set of sixteen availability flags and two optional Action values, created
 * only through the nested ActionsBuilder. A caller sets every flag on the builder in any order and
 * then calls build(). build() throws if any flag was never set; otherwise it passes all eighteen
 * values, by position, to the private constructor. The built value exposes them through getters.
 * equals and hashCode both use all eighteen properties, so two snapshots can be compared, or used
 * as map keys, by content. Both Action properties may stay null and are handled null-safely at
 * every step.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;

/**
 * Final, with every field final and assigned once in the constructor, so a built instance never
 * changes which flags it reports.
 */
final class ActionMenuActionsValue extends ActionMenuActions {
    /**
     * Primitive booleans, so a built value always has a definite true or false for each flag; the
     * unset state lives only in the builder's boxed copies.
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
    private final boolean reminderActionAvailable;
    private final boolean addToWatchListActionAvailable;
    private final boolean shareActionAvailable;
    private final boolean replayEntitledActionAvailable;
    private final boolean noLiveAndNoReplayStreamExists;
    private final boolean thirdPartyAvailable;
    private final boolean rentActionAvailable;
    /**
     * The two Action properties are the only ones build() does not require; null here means the
     * action is absent, and equals, hashCode and toString all accept it.
     */
    @Nullable
    private final Action recordingAction;
    @Nullable
    private final Action infoAction;

    /**
     * Arguments are positional and mostly booleans, so swapping two adjacent ones still compiles;
     * this order, with the two Action values after startOverActionAvailable, must match the call
     * in build() exactly.
     */
    private ActionMenuActionsValue(boolean watchActionAvailable,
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
        // Each argument is stored unchanged; no flag is checked against another, so any
        // combination, including all true, is accepted.
        this.watchActionAvailable = watchActionAvailable;
        this.watchOnTvActionAvailable = watchOnTvActionAvailable;
        this.watchOnExternalTvAppActionAvailable = watchOnExternalTvAppActionAvailable;
        this.offlineActionAvailable = offlineActionAvailable;
        this.offlinePromoActionAvailable = offlinePromoActionAvailable;
        this.loginActionAvailable = loginActionAvailable;
        this.replayActionAvailable = replayActionAvailable;
        this.activateReplayActionAvailable = activateReplayActionAvailable;
        this.startOverActionAvailable = startOverActionAvailable;
        // The Action references are stored as given, with no copy made here.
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
     * Each getter returns its stored field with no computation, so repeated calls on one instance
     * always give the same answer.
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

    @Override
    @SerializedName("replayActionAvailable")
    public boolean isReplayActionAvailable() {
        return replayActionAvailable;
    }

    @Override
    public boolean isActivateReplayActionAvailable() {
        return activateReplayActionAvailable;
    }

    @Override
    @SerializedName("startOverActionAvailable")
    public boolean isStartOverActionAvailable() {
        return startOverActionAvailable;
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

    @Override
    @SerializedName("thirdPartyAvailable")
    public boolean isThirdPartyAvailable() {
        return thirdPartyAvailable;
    }

    @Override
    public boolean isRentActionAvailable() {
        return rentActionAvailable;
    }

    /**
     * Returns null when the builder never received a recording action or was given null; callers
     * must check before use.
     */
    @Nullable
    @Override
    public Action getRecordingAction() {
        return recordingAction;
    }

    /**
     * Follows the same nullable rule as getRecordingAction.
     */
    @Nullable
    @Override
    public Action getInfoAction() {
        return infoAction;
    }

    /**
     * Prints every property as name=value in constructor order, under the abstract type name
     * ActionMenuActions; an absent action prints as, for example, recordingAction=null.
     */
    @Override
    public String toString() {
        return "ActionMenuActions{"
                + "watchActionAvailable=" + watchActionAvailable + ", "
                + "watchOnTvActionAvailable=" + watchOnTvActionAvailable + ", "
                + "watchOnExternalTvAppActionAvailable=" + watchOnExternalTvAppActionAvailable + ", "
                + "offlineActionAvailable=" + offlineActionAvailable + ", "
                + "offlinePromoActionAvailable=" + offlinePromoActionAvailable + ", "
                + "loginActionAvailable=" + loginActionAvailable + ", "
                + "replayActionAvailable=" + replayActionAvailable + ", "
                + "activateReplayActionAvailable=" + activateReplayActionAvailable + ", "
                + "startOverActionAvailable=" + startOverActionAvailable + ", "
                + "recordingAction=" + recordingAction + ", "
                + "infoAction=" + infoAction + ", "
                + "reminderActionAvailable=" + reminderActionAvailable + ", "
                + "addToWatchListActionAvailable=" + addToWatchListActionAvailable + ", "
                + "shareActionAvailable=" + shareActionAvailable + ", "
                + "replayEntitledActionAvailable=" + replayEntitledActionAvailable + ", "
                + "noLiveAndNoReplayStreamExists=" + noLiveAndNoReplayStreamExists + ", "
                + "thirdPartyAvailable=" + thirdPartyAvailable + ", "
                + "rentActionAvailable=" + rentActionAvailable
                + "}";
    }

    /**
     * Equality is by value over all eighteen properties, matching the properties hashCode mixes.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is equal without reading any property.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) falls through to false; because the test
        // is against the abstract ActionMenuActions, another subclass whose getters return the
        // same values also compares equal.
        if (o instanceof ActionMenuActions) {
            ActionMenuActions that = (ActionMenuActions) o;
            // Reads the other object only through its getters. Booleans compare with ==, and each
            // Action compares null-safely: two nulls are equal, and a non-null value delegates to
            // Action.equals. The && chain stops at the first mismatch.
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
        // Anything that is not an ActionMenuActions, including null, is unequal.
        return false;
    }

    /**
     * Mixes every property that equals compares, so equal instances always hash alike, as the
     * equals and hashCode contract requires. Each step multiplies the running int by 1000003
     * (overflow simply wraps) and then XORs in the next property.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses. Starting from h = 1, the multiply gives 1000003; the XOR then gives 1001100 if the
        // flag is true or 1001110 if it is false.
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
        h *= 1000003;
        // A null Action contributes 0, which matches equals treating two nulls as equal.
        h ^= (recordingAction == null) ? 0 : this.recordingAction.hashCode();
        h *= 1000003;
        h ^= (infoAction == null) ? 0 : this.infoAction.hashCode();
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
     * Mutable builder whose setters each return the builder itself for chaining. build() does not
     * clear its fields, so the same builder can be changed and built again.
     */
    static final class ActionsBuilder extends Builder {
        /**
         * Boxed Boolean so that null can mean never set, which build() reports; a setter can never
         * store null because it takes a primitive boolean.
         */
        private Boolean watchActionAvailable;
        private Boolean watchOnTvActionAvailable;
        private Boolean watchOnExternalTvAppActionAvailable;
        private Boolean offlineActionAvailable;
        private Boolean offlinePromoActionAvailable;
        private Boolean loginActionAvailable;
        private Boolean replayActionAvailable;
        private Boolean activateReplayActionAvailable;
        private Boolean startOverActionAvailable;
        /**
         * Plain Action references with no required check; if never set they pass null into the
         * built value.
         */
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
         * Overwrites any earlier value, so calling a setter twice keeps the last value.
         */
        @Override
        public IActionsBuilder setWatchActionAvailable(boolean availability) {
            this.watchActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setWatchOnTvActionAvailable(boolean availability) {
            this.watchOnTvActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setWatchOnExternalTvAppActionAvailable(boolean availability) {
            this.watchOnExternalTvAppActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setOfflineActionAvailable(boolean availability) {
            this.offlineActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setOfflinePromoActionAvailable(boolean availability) {
            this.offlinePromoActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setLoginActionAvailable(boolean availability) {
            this.loginActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setReplayActionAvailable(boolean availability) {
            this.replayActionAvailable = availability;
            return this;
        }

        /**
         * Writes the same field as setActivateReplayActionAvailable, which delegates here; this
         * method returns Builder rather than IActionsBuilder.
         */
        public Builder setActivateReplay(boolean availability) {
            this.activateReplayActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setActivateReplayActionAvailable(boolean availability) {
            // Delegating keeps one place that writes activateReplayActionAvailable.
            return setActivateReplay(availability);
        }

        @Override
        public IActionsBuilder setStartOverActionAvailable(boolean availability) {
            this.startOverActionAvailable = availability;
            return this;
        }

        /**
         * Accepts null, which leaves the recording action absent in the built value.
         */
        @Override
        public IActionsBuilder setRecordingAction(@Nullable Action recordingActionMenu) {
            this.recordingAction = recordingActionMenu;
            return this;
        }

        /**
         * Accepts null in the same way for the info action.
         */
        @Override
        public IActionsBuilder setInfoAction(@Nullable Action infoActionMenu) {
            this.infoAction = infoActionMenu;
            return this;
        }

        @Override
        public IActionsBuilder setReminderActionAvailable(boolean availability) {
            this.reminderActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setAddToWatchListActionAvailable(boolean availability) {
            this.addToWatchListActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setShareActionAvailable(boolean availability) {
            this.shareActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setReplayEntitledActionAvailable(boolean availability) {
            this.replayEntitledActionAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setNoLiveAndNoReplayStreamExists(boolean availability) {
            this.noLiveAndNoReplayStreamExists = availability;
            return this;
        }

        @Override
        public IActionsBuilder setThirdPartyAvailable(boolean availability) {
            this.thirdPartyAvailable = availability;
            return this;
        }

        @Override
        public IActionsBuilder setRentActionAvailable(boolean availability) {
            this.rentActionAvailable = availability;
            return this;
        }

        /**
         * Checks that all sixteen flags were set, then copies the builder's current values into a
         * new instance.
         */
        @Override
        public ActionMenuActions build() {
            // Collects the names of unset flags in field order, each with a leading space; if only
            // offlineActionAvailable and rentActionAvailable were never set, the message becomes
            // "Missing required properties: offlineActionAvailable rentActionAvailable".
            String missing = "";
            if (watchActionAvailable == null) {
                missing += " watchActionAvailable";
            }
            if (watchOnTvActionAvailable == null) {
                missing += " watchOnTvActionAvailable";
            }
            if (watchOnExternalTvAppActionAvailable == null) {
                missing += " watchOnExternalTvAppActionAvailable";
            }
            if (offlineActionAvailable == null) {
                missing += " offlineActionAvailable";
            }
            if (offlinePromoActionAvailable == null) {
                missing += " offlinePromoActionAvailable";
            }
            if (loginActionAvailable == null) {
                missing += " loginActionAvailable";
            }
            if (replayActionAvailable == null) {
                missing += " replayActionAvailable";
            }
            if (activateReplayActionAvailable == null) {
                missing += " activateReplayActionAvailable";
            }
            if (startOverActionAvailable == null) {
                missing += " startOverActionAvailable";
            }
            if (reminderActionAvailable == null) {
                missing += " reminderActionAvailable";
            }
            if (addToWatchListActionAvailable == null) {
                missing += " addToWatchListActionAvailable";
            }
            if (shareActionAvailable == null) {
                missing += " shareActionAvailable";
            }
            if (replayEntitledActionAvailable == null) {
                missing += " replayEntitledActionAvailable";
            }
            if (noLiveAndNoReplayStreamExists == null) {
                missing += " noLiveAndNoReplayStreamExists";
            }
            if (thirdPartyAvailable == null) {
                missing += " thirdPartyAvailable";
            }
            if (rentActionAvailable == null) {
                missing += " rentActionAvailable";
            }
            // One exception reports every unset flag together instead of failing on the first;
            // recordingAction and infoAction are never listed.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Every Boolean passed here was proven non-null above, so unboxing into the
            // constructor's boolean parameters cannot throw a NullPointerException.
            return new ActionMenuActionsValue(this.watchActionAvailable,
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
