package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.IActionDetails;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

/**
 * IActions variant for the action menu. Unlike Actions, it has no info action and no Gson type
 * adapter.
 */
// ActionMenuActionsValue stands beside it as source in the form of AutoValue's classes, so the processor is not run on it.
public abstract class ActionMenuActions implements IActions {
    /**
     * Every action starts off and the recording action starts as null. The resolver turns on only
     * what the details allow.
     */
    public static Builder builder() {
        return (Builder) new ActionMenuActionsValue.ActionsBuilder()
                .setActivateReplay(false)
                .setNoLiveAndNoReplayStreamExists(false)
                .setOfflineActionAvailable(false)
                .setOfflinePromoActionAvailable(false)
                .setWatchActionAvailable(false)
                .setReplayActionAvailable(false)
                .setStartOverActionAvailable(false)
                .setRecordingAction(null)
                .setReminderActionAvailable(false)
                .setAddToWatchListActionAvailable(false)
                .setWatchOnTvActionAvailable(false)
                .setWatchOnExternalTvAppActionAvailable(false)
                .setShareActionAvailable(false)
                .setReplayEntitledActionAvailable(false)
                .setLoginActionAvailable(false)
                .setThirdPartyAvailable(false)
                .setRentActionAvailable(false);
    }

    /**
     * Each call makes a new resolver and a fresh builder. A null entitlements model is passed
     * straight to the resolver.
     */
    public static IActions fromActionDetails(IActionDetails details, @Nullable IEntitlementsModel entitlementsModel) {
        ActionMenuActionsResolver resolver = new ActionMenuActionsResolver(details, entitlementsModel);
        Builder builder = builder();
        return resolver.resolve(builder);
    }

    /**
     * Adds no logic. It only ties the shared ActionsResolver to this builder and result type.
     */
    static final class ActionMenuActionsResolver extends ActionsResolver<Builder, ActionMenuActions> {
        ActionMenuActionsResolver(IActionDetails details, IEntitlementsModel entitlementsModel) {
            super(details, entitlementsModel);
        }

    }

    /**
     * All setters come from IActionsBuilder. ActionMenuActionsValue implements them.
     */
    public abstract static class Builder implements IActionsBuilder<Builder, ActionMenuActions> {
    }
}
