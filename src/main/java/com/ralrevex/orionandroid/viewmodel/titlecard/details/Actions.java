/*
 * Holds the resolved title card actions, including an info action, and can be read and written
 * through Gson. fromActionDetails passes a builder with every action off to an ActionsResolver.
 * The resolver decides each action from the details and the optional entitlements, then returns
 * the result.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ralrevex.orionandroid.interfaces.titlecard.IActionDetails;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

/**
 * IActions model that also carries an info action. It can be serialized through Gson with the
 * generated type adapter.
 */
// ActionsValue and AutoValue_Actions stand beside it as source in the form of AutoValue's classes, so the processor is not run on it.
public abstract class Actions implements IActions {
    /**
     * Every availability flag starts false, and the recording and info actions start null, so an
     * action appears only if the resolver turns it on. The chain is cast back to this Builder
     * type.
     */
    public static Builder builder() {
        return (Builder) new ActionsValue.ActionsValueBuilder()
                .setActivateReplay(false)
                .setNoLiveAndNoReplayStreamExists(false)
                .setOfflineActionAvailable(false)
                .setOfflinePromoActionAvailable(false)
                .setWatchActionAvailable(false)
                .setReplayActionAvailable(false)
                .setStartOverActionAvailable(false)
                .setRecordingAction(null)
                .setInfoAction(null)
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
     * entitlementsModel may be null; it goes to the resolver unchanged.
     */
    public static IActions fromActionDetails(IActionDetails details, @Nullable IEntitlementsModel entitlementsModel) {
        ActionsDetailsResolver resolver = new ActionsDetailsResolver(details, entitlementsModel);
        Builder builder = builder();
        return resolver.resolve(builder);
    }

    /**
     * Gson adapter from AutoValue_Actions, for registering with a Gson instance.
     */
    public static TypeAdapter<Actions> typeAdapter(Gson gson) {
        return new AutoValue_Actions.GsonTypeAdapter(gson);
    }

    /**
     * Adds nothing to ActionsResolver; it only binds the generic types to this Builder and
     * Actions.
     */
    static final class ActionsDetailsResolver extends ActionsResolver<Builder, Actions> {
        ActionsDetailsResolver(IActionDetails details, IEntitlementsModel entitlementsModel) {
            super(details, entitlementsModel);
        }

    }

    /**
     * Its setters come from IActionsBuilder.
     */
    public abstract static class Builder implements IActionsBuilder<Builder, Actions> {
    }
}
