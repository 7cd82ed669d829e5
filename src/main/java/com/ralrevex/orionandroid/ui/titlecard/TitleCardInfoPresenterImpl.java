/*
 * Fills a title card screen from an ITitleCardModel. update() skips null or equal models and
 * records page tracking when the item id changes. It then sets the title, episode indicator and
 * synopsis, and computes the prompt message. Only when the details object differs from the
 * previous one does it also load images, the app bar mode, metadata, alternative providers and
 * action buttons. The prompt comes from buildPromptMessage, a long decision chain over login,
 * recording, adult, third-party, entitlement and casting state, joined through appendResource and
 * appendText. currentModel is the shared state: update writes it, while the quota callbacks,
 * showError and the recording delete listener read it.
 */
package com.ralrevex.orionandroid.ui.titlecard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.formatter.titlecard.ITitleCardInfoFormatter;
import com.ralrevex.horizon.ui.formatter.titlecard.TitleCardInfoFormatterImpl;
import com.ralrevex.horizon.ui.formatter.titlecard.TitleCardPriceFormatter;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.horizon.ui.titlecard.TitleCardInfo;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxFilter;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxSorting;
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.model.model.VodType;
import com.ralrevex.orionandroid.model.recordings.RecordingResolution;
import com.ralrevex.orionandroid.model.websession.Customer;
import com.ralrevex.orionandroid.tracking.ContentTitle;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.ITitleCardRefresh;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.epg.infopanel.ActionsVisibilityModelProvider;
import com.ralrevex.orionandroid.ui.titlecard.action.TitleCardInfoInitializer;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingButtonController;
import com.ralrevex.orionandroid.utils.DateFormatUtils;
import com.ralrevex.orionandroid.utils.IThirdPartyApp;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter;
import com.ralrevex.orionandroid.viewmodel.recording.INdvrRecordingViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingQuotaCodeExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary;
import com.ralrevex.orionandroid.viewmodel.rent.IRentProduct;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IAlternativeProvidersModel;

import java.util.List;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

/**
 * Bound to one TitleCardActivity, which supplies strings, the UI thread and image loading. Only
 * showError and the quota callbacks post their work to the UI thread; update runs on the caller's
 * thread.
 */
public class TitleCardInfoPresenterImpl {

    /**
     * Last model accepted by update, and null until the first non-null update. update compares it
     * by equals, while the quota callbacks compare it by identity.
     */
    private ITitleCardModel currentModel;

    final TitleCardActivity activity;
    final TitleCardInfo titleCardInfo;
    final private ITitleCardRefresh refresher;
    private final INdvrRecordingViewModelFactory ndvrFactory;
    /**
     * Resolved from Koin only on the first getValue(), so the lookup happens only when a
     * third-party, rental or recording message needs it.
     */
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
    /**
     * Read only in update, and only for non-large layouts, to pick the app bar mode.
     */
    private final Lazy<IHighResMatcher> highResMatcher = KoinJavaComponent.inject(IHighResMatcher.class);

    public TitleCardInfoPresenterImpl(TitleCardActivity activity
            , TitleCardInfo titleCardInfo
            , ITitleCardRefresh refresher) {
        this.activity = activity;
        this.titleCardInfo = titleCardInfo;
        this.refresher = refresher;
        // The indicator stays visible until a non-skipped update reaches its end or showError
        // runs.
        titleCardInfo.showMainProgress();
        // Supplies the quota code executable that update enqueues for recordings in the
        // quota-exceeded or failed state.
        ndvrFactory = IViewModelFactory.Impl.get().getNdvrRecordingViewModelFactory();
    }

    /**
     * Text that StringUtil.isEmpty reports as empty maps to GONE, so metadata rows without content
     * collapse instead of showing blank.
     */
    private static int visibilityFor(String text) {
        return visibilityFor(!StringUtil.isEmpty(text));
    }

    private static int visibilityFor(boolean value) {
        return value ? View.VISIBLE : View.GONE;
    }

    /**
     * Returns null, an empty string or joined text, which callers pass straight to
     * setPromptMessage. integer is the recording quota code from the asynchronous lookup; it is
     * null when no lookup ran or the lookup failed. Messages are appended in a fixed order:
     * recording state, quota failure, external TV, blackout, then one branch chosen by listing and
     * stream state.
     */
    private CharSequence buildPromptMessage(@NonNull ITitleCardModel model, @Nullable Integer integer) {

        IActions actions;
        ITitleCardDetailsModel titleCardDetailsModel = model.getTitleCardDetailsModel();

        actions = titleCardDetailsModel.getActions();
        StringBuilder builder = new StringBuilder();

        HorizonConfig config = HorizonConfig.getInstance();

        // Read once and used both by the login gate and by the choice between third-party and
        // entitlement messages.
        boolean isThirdPartyAvailable = titleCardDetailsModel.getActions().isThirdPartyAvailable();

        // A logged-out user without a third-party option gets only the login prompt, and nothing
        // else is considered.
        if (!config.isLoggedIn() && !isThirdPartyAvailable) {
            appendResource(builder, R.string.TITLE_CARD_PROMPT_MESSAGE_LOGIN);
            return builder.toString();
        }

        INdvrRecordingSummary recordingSummary = titleCardDetailsModel.getNdvrRecordingSummary();

        // For an LDVR recording, a FAILED state wins over the restriction message, so the two
        // never appear together here.
        if (titleCardDetailsModel.isLdvrRecording() && recordingSummary != null) {
            String recordingMessage = getRecordingMessage(titleCardDetailsModel.getCpeId(), recordingSummary.getRecordingRestrictionModel());

            if (RecordingState.FAILED.getStringKey().equals(recordingSummary.getRecordingState())) {
                appendResource(builder, R.string.NDVR_MESSAGE_RECORDING_HAS_FAILED_TEXT);
            } else if (StringUtil.isNotEmpty(recordingMessage)) {
                appendText(builder, recordingMessage);
            }
        }

        // The quota text follows any recording text. appendResource separates them with a space.
        if (integer != null) {
            appendRecordingFailure(integer, builder);
        }

        // Adult items stop here. An LDVR recording keeps the recording and quota text built so
        // far. Any other adult item returns an empty prompt, even if quota text was already
        // appended.
        if (titleCardDetailsModel.isAdult()) {
            if (titleCardDetailsModel.isLdvrRecording()) {
                return builder.toString();
            } else {
                return "";
            }
        }

        if (actions.isWatchOnExternalTvAppActionAvailable()) {
            appendResource(builder, R.string.THIRD_PARTY_TV_PROMPT_MESSAGE);
        }

        if (hasRecordingState(recordingSummary, RecordingState.BLACKOUT)) {
            appendResource(builder, R.string.NDVR_RECORDING_FAILED_BLACKOUT_TEXT);
        }

        // The negated isNotEmpty makes this branch run when the listing id is empty, the item is
        // live, or it has replay. Every other item goes to the casting and past-recording path
        // further down.
        if (!StringUtil.isNotEmpty(titleCardDetailsModel.getListingIdAsString()) || titleCardDetailsModel.isLive() || titleCardDetailsModel.isHasReplay()) {
            if (isThirdPartyAvailable) {
                Mappings mappings = config.getMappings();
                String packageName = titleCardDetailsModel.getExternalAppName();
                String externalAppStreamUrl = titleCardDetailsModel.getExternalAppStreamUrl();
                String channelTitle = titleCardDetailsModel.getChannelTitle();
                // Each type code selects one message built from the channel title. Codes 2 and 3
                // share the store message, and any code not listed adds nothing.
                switch (IThirdPartyApp.getType(packageName, externalAppStreamUrl, mappings)) {
                    case 0:
                        appendText(builder, resourceDependencies.getValue().getAssetThirdPartyWebMessage(channelTitle));
                        break;
                    case 1:
                        appendText(builder, resourceDependencies.getValue().getAssetThirdPartyAppMessage(channelTitle, packageName));
                        break;
                    case 2:
                    case 3:
                        appendText(builder, resourceDependencies.getValue().getAssetThirdPartyStoreMessage(channelTitle, packageName));
                        break;
                    case 4:
                        appendText(builder, resourceDependencies.getValue().getAssetThirdPartyNotAvailable());
                        break;
                }
            } else {
                IEntitlementsModel entitlements = titleCardDetailsModel.getEntitlements();
                // With no entitlements the reason is empty. None of the reason comparisons below
                // can match, and isNotEntitled is false.
                String noEntitledReason = entitlements == null ? "" : entitlements.getNoEntitledReason();
                Customer customer = config.getSession().getCustomer();

                // A TVOD action needs at least one TVOD product id and a current VOD type equal to
                // TVOD.
                boolean isTvodActionAvailable = CollectionExtension.isNotEmpty(titleCardDetailsModel.getTvodProductIds())
                        && VodType.TVOD.value().equals(titleCardDetailsModel.getCurrentVodType());
                boolean isRentedIntent = IPermissionManager.Impl.get().hasPermissions("rented");
                boolean isBankOffice = config.isBackOffice();
                boolean isStationEntitled = entitlements != null && entitlements.isStationEntitled();
                // Non-OBO users with a TVOD action stop at the can't-play message. The rented
                // branch below can therefore only run for OBO users.
                if (!HorizonConfig.getInstance().isOboUser() && isTvodActionAvailable) {
                    appendResource(builder, R.string.TVOD_LIBRARY_ITEM_CAN_NOT_BE_PLAYED);
                } else if (isRentedIntent && isTvodActionAvailable) {
                    // With a rent action the text is the formatted price of all rent products, a
                    // dash, then the rent label. appendText and appendResource insert the spaces,
                    // giving "<price> - <label>".
                    if(actions.isRentActionAvailable()){
                        TitleCardPriceFormatter priceFormatter = new TitleCardPriceFormatter(ContextHolder.get());
                        appendText(builder, priceFormatter.format(model.getRentProducts()));
                        appendText(builder, "-");
                        appendResource(builder, R.string.TITLECARD_RENT_CONTENT);
                    } else {
                        // Without a rent action, only the first entitled product contributes its
                        // remaining rental time. If none is entitled, nothing is appended.
                        for (IRentProduct rentProduct : model.getRentProducts()) {
                            if (rentProduct.isEntitled()) {

                                String entitlementEnd = rentProduct.getEntitlementEnd();
                                String timeToEnd = new AvailabilityFormatter().getExpirationTextForRented(entitlementEnd);

                                appendText(builder, StringUtil.format(resourceDependencies.getValue().getRemainingRentalTime(), timeToEnd));
                                break;
                            }
                        }
                    }
                } else if (StringUtil.isEmpty(titleCardDetailsModel.getLiveVideoStream()) && titleCardDetailsModel.isLive()) {
                    if (StringUtil.isEmpty(titleCardDetailsModel.getStationServiceId())) {
                        appendResource(builder, R.string.TITLECARD_NOT_ENTITLED_BODY);
                    } else {
                        appendResource(builder, R.string.TITLE_CARD_PROMPT_MESSAGE_NO_IP_STREAM_CHANNEL);
                    }
                } else if (isUnwatchableNotEntitled(titleCardDetailsModel) && actions.isActivateReplayActionAvailable()) {
                    appendResource(builder, R.string.REPLAY_NOT_ENTITLED_MESSAGE);
                } else if (isUnwatchableNotEntitled(titleCardDetailsModel) && "replayTvNotOptedIn".equals(noEntitledReason) && customer != null) {
                    // The opt-in text needs a non-null customer, whose minimum replay broadcast
                    // time is formatted as days plus hours.
                    String replayTimeText = getReplayTimeText(customer);

                    appendText(builder, activity.getString(R.string.REPLAY_OPT_IN_AVAILABLE_MESSAGE, replayTimeText));
                } else if (isUnwatchableNotEntitled(titleCardDetailsModel)
                        && ("notPurchased".equals(noEntitledReason) && !isBankOffice)) {

                    appendText(builder, activity.getString(R.string.VOD_PURCHASE_ONLINE_BODY));

                } else if (isUnwatchableNotEntitled(titleCardDetailsModel)
                        && ("notTvodCapable".equals(noEntitledReason)
                        || "noSvodEntitlement".equals(noEntitledReason))) {

                    // This and the next branch return at once, so the trailing not-entitled check
                    // below does not run for them.
                    appendText(builder, activity.getString(R.string.TITLECARD_NOT_ENTITLED_BODY));
                    return builder.toString();
                } else if (isNotEntitled(titleCardDetailsModel) && actions.isNoLiveAndNoReplayStreamExists()) {

                    appendResource(builder, R.string.TITLECARD_NOT_ENTITLED_BODY);
                    return builder.toString();
                } else if (isStationEntitled || titleCardDetailsModel.isFuture() || titleCardDetailsModel.isBlackedOut()) {

                    appendChromecastMessage(builder, titleCardDetailsModel);
                } else {

                    appendResource(builder, R.string.TITLECARD_NOT_ENTITLED_BODY);
                }

                // After the chain, a non-entitled item with a media item id can append the
                // not-entitled text. This needs rented permission and no TVOD action, and the text
                // goes after whatever the chain produced.
                if (entitlements != null && !entitlements.isEntitled() && StringUtil.isNotEmpty(titleCardDetailsModel.getMediaItemIdAsString())) {

                    if (isRentedIntent && !isTvodActionAvailable) {

                        appendResource(builder, R.string.TITLECARD_NOT_ENTITLED_BODY);
                    }
                }
            }
        } else {
            // Outside the main branch a casting restriction wins outright. Failing that, a past
            // item with a recording summary gets its failed or restriction text. Otherwise the
            // result is null rather than empty.
            appendChromecastMessage(builder, titleCardDetailsModel);
            if (builder.length() > 0) {
                return builder.toString();
            } else if (titleCardDetailsModel.isPast() && recordingSummary != null) {
                String recordingMessage = getRecordingMessage(titleCardDetailsModel.getCpeId()
                        , recordingSummary.getRecordingRestrictionModel());

                if (RecordingState.FAILED.getStringKey().equals(recordingSummary.getRecordingState())) {
                    appendResource(builder, R.string.NDVR_MESSAGE_RECORDING_HAS_FAILED_TEXT);
                } else if (StringUtil.isNotEmpty(recordingMessage)) {
                    appendText(builder, recordingMessage);
                }
                return builder.toString();
            }
            return null;
        }
        return builder.toString();
    }

    /**
     * Joins the day and hour formats of the customer's minimum replay broadcast time with one
     * space.
     */
    private static String getReplayTimeText(@NonNull Customer customer) {
        String replayTimeText;
        long minimumBroadcastTime = customer.getReplayTvMinimumBroadcastTime();
        replayTimeText = DateFormatUtils.getLocalDateDays(minimumBroadcastTime)
                + " " + DateFormatUtils.getLocalDateHours(minimumBroadcastTime);
        return replayTimeText;
    }

    /**
     * Without the ldvr permission the result is empty. A non-entitled restriction gives the
     * no-entitlement text. An entitled one checks UHD (only while the feature switch is on) before
     * box-only, and anything else yields empty.
     */
    private String getRecordingMessage(String cpeId, RecordingRestrictionModel recordingRestrictionModel) {
        if (!IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            return "";
        }

        String message;
        if (recordingRestrictionModel.isEntitled()) {
            IResourceDependencies.Recording recordingResourceProvider = resourceDependencies.getValue().getRecordingResourceProvider();
            if (recordingRestrictionModel.getResolution() == RecordingResolution.UHD
                    && FeatureSwitcher.isShowUltraQualityMessageAvailable()) {
                message = recordingResourceProvider.getUltraQualityOnlyPromptMessage();
            } else if (recordingRestrictionModel.isBoxOnly()) {
                IBoxProvider boxProvider = IBoxProvider.Impl.get();
                // The box is first looked up by cpeId among boxes of type "EOS". A non-empty name
                // goes straight into the non-streamable message.
                String boxName = boxProvider.getBoxName("EOS", cpeId);
                if (StringUtil.isNotEmpty(boxName)) {
                    message = recordingResourceProvider.getNonStreamableMessage(boxName);
                } else {
                    // If the cpeId gives no name, the first box of the unfiltered, unsorted list
                    // is used, in the provider's order. An empty list or an empty name gives an
                    // empty message.
                    List<RemoteDeviceModel> boxes =  boxProvider.getBoxes(IBoxFilter.ALL, IBoxSorting.NONE, "EOS");
                    if (!boxes.isEmpty()) {
                        String nonStreamableBoxName = boxes.get(0).getName();
                        if (StringUtil.isNotEmpty(nonStreamableBoxName)) {
                            message = recordingResourceProvider.getNonStreamableMessage(nonStreamableBoxName);
                        } else {
                            message = "";
                        }
                    } else {
                        message = "";
                    }
                }
            } else {
                message = "";
            }
        } else {
            message = activity.getString(R.string.NO_ENTITLEMENTS_FOR_RECORDINGS_PLAYBACK_MESSAGE);
        }
        return message;
    }

    /**
     * Shows the other providers for the item, leaving out the default one. With no candidates, or
     * too few once the default is removed, the layout is initialised with null.
     */
    private void setupAlternativeProviders(final ITitleCardInfoFormatter formatter) {
        final List<IAlternativeProvidersModel> candidates = formatter.getAlternativeProviders();
        if (candidates == null || candidates.isEmpty()) {
            titleCardInfo.initAlternativeProvidersLayout(null);
        } else {
            final IAlternativeProvidersModel defaultProvider = formatter.getDefaultProvider();
            final String providerId = defaultProvider != null ? defaultProvider.getItemId() : "";
            // index counts the slot the default provider takes. For example, candidates [A, B]
            // with default A gives index 1 and 2 > 1, so B is listed. Candidates [A] with default
            // A gives 1 > 1, which is false, so no list is shown.
            int index = defaultProvider != null ? 1 : 0;
            if (candidates.size() > index) {
                IRecyclerViewClickListener onClickListener = new IRecyclerViewClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position, final Object item) {
                        IAlternativeProvidersModel newProvider = (IAlternativeProvidersModel) item;
                        final String id = newProvider.getItemId();
                        // providerId is fixed when the listener is created. Clicking an item with
                        // that id re-applies it locally, and any other id asks the refresher to
                        // reload the main info.
                        if (providerId.equals(id)) {
                            formatter.setDefaultProvider(newProvider);
                            String logoUrl = newProvider.getLogoUrl();
                            String logo = newProvider.getProviderName();
                            // The provider logo row is visible when either the logo URL or the
                            // provider name is non-empty.
                            titleCardInfo.getPrimaryMetadataBuilder().setProviderLogo(logoUrl, logo, StringUtil.isNotEmpty(logoUrl) || StringUtil.isNotEmpty(logo) ? View.VISIBLE : View.GONE)
                                    .build();
                            // Rebuilds the list with a new adapter, so it reflects the default
                            // provider the formatter now holds.
                            setupAlternativeProviders(formatter);
                        } else {
                            refresher.refreshMainInfo(newProvider);
                        }
                    }
                };
                final AlternativeProvidersAdapter adapter = new AlternativeProvidersAdapter(activity, onClickListener);
                titleCardInfo.initAlternativeProvidersLayout(adapter);
                for (IAlternativeProvidersModel provider : candidates) {
                    // Identity comparison: only the exact default instance is skipped, and an
                    // equal but distinct object is still added.
                    if (provider == defaultProvider) {
                        continue;
                    }
                    adapter.addProvider(provider);
                }
            } else {
                titleCardInfo.initAlternativeProvidersLayout(null);
            }
        }
    }

    private void appendRecordingFailure(@NonNull Integer quotaCode, @NonNull StringBuilder builder) {
        // QUOTA_FULL gets the quota text. Every other non-null code gets the generic failure text.
        if (quotaCode == NdvrRecordingQuotaCodeExecutable.QUOTA_FULL) {
            appendResource(builder, R.string.TITLECARD_OPENED_FAIL_QUOTA);
        } else {
            appendResource(builder, R.string.NDVR_MESSAGE_RECORDING_HAS_FAILED_TEXT);
        }
    }

    /**
     * Puts a space before the string whenever the builder is non-empty, even after a newline,
     * unlike appendText.
     */
    private void appendResource(StringBuilder stringBuilder, @StringRes int id) {
        if (stringBuilder.length() > 0) {
            stringBuilder.append(" ");
        }
        stringBuilder.append(activity.getString(id));
    }

    /**
     * Adds a casting restriction only for non-future items while the connected companion device
     * has the device type checked here. The playback type code picks which support flag is tested,
     * and codes not listed add nothing.
     */
    private void appendChromecastMessage(StringBuilder builder, ITitleCardDetailsModel titleCardDetailsModel) {
        if (titleCardDetailsModel.isFuture()) {
            return;
        }
        ICompanionDeviceController companionDeviceController = ICompanionDeviceController.Impl.get();
        ICompanionDeviceModel connectedDevice = companionDeviceController.getConnectedDevice();
        if (connectedDevice == null || !connectedDevice.getDeviceType().equals("Chromecast")) {
            return;
        }

        IChromeCastSupports chromeCastSupports = titleCardDetailsModel.getChromeCastSupports();

        switch (CompanionUtils.getPlaybackType(titleCardDetailsModel)) {
            case 5:
                if (!chromeCastSupports.isNdvrSupported()) {
                    appendResource(builder, R.string.CHROMECAST_NOT_ALLOWED_VIDEO);
                }
                break;
            case 0:
                if (!chromeCastSupports.isLinearSupported()) {
                    appendResource(builder, R.string.CHROMECAST_NOT_ALLOWED_CHANNEL);
                }
                break;
            case 1:
                if (!chromeCastSupports.isReplaySupported()) {
                    appendResource(builder, R.string.CHROMECAST_NOT_ALLOWED_VIDEO);
                }
                break;
            case 4:
                if (!chromeCastSupports.isVodSupported()) {
                    appendResource(builder, R.string.CHROMECAST_NOT_ALLOWED_VIDEO);
                }
                break;
        }
    }

    /**
     * Adds a separating space unless the builder is empty or ends in a newline. For example "A"
     * plus "B" gives "A B", while "A\n" plus "B" gives "A\nB".
     */
    private static void appendText(StringBuilder stringBuilder, String text) {
        if(stringBuilder.length() > 0
                && !"\n".equals(stringBuilder.substring(stringBuilder.length() - 1))){
            stringBuilder.append(" ");
        }
        stringBuilder.append(text);
    }

    /**
     * True only when entitlements exist, report not entitled, and the item is neither future nor
     * blacked out. Null entitlements give false.
     */
    private static boolean isNotEntitled(ITitleCardDetailsModel pModel) {
        IEntitlementsModel pEntitlementsModel = pModel.getEntitlements();
        return pEntitlementsModel != null && !pEntitlementsModel.isEntitled() && !pModel.isFuture() && !pModel.isBlackedOut();
    }

    /**
     * Null summaries match nothing. Otherwise the summary's state string is compared with each
     * given state's key, and the first match returns true.
     */
    private static boolean hasRecordingState(INdvrRecordingSummary recordingSummary, RecordingState... states) {
        if (recordingSummary == null) {
            return false;
        }
        for (RecordingState state : states) {
            if (state.getStringKey().equals(recordingSummary.getRecordingState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Narrows isNotEntitled to items that also offer no watch action.
     */
    private static boolean isUnwatchableNotEntitled(ITitleCardDetailsModel pModel) {
        boolean isNoWatchAction = !pModel.getActions().isWatchActionAvailable() ;
        return isNotEntitled(pModel) && isNoWatchAction;
    }

    public TitleCardActionsBuilder getActionButtonsBuilder() {
        return titleCardInfo.getTitleCardActionButtonsBuilder();
    }

    /**
     * Zero clears the day pass message with an empty string. Any other value is formatted as local
     * time.
     */
    public void setMySportsMessage(long expiryTime) {
        if (expiryTime != 0) {
            String formatDate = DateFormatUtils.getLocalTime(expiryTime);
            titleCardInfo.setMySportsDaypassMessage(formatDate);
        } else {
            titleCardInfo.setMySportsDaypassMessage("");
        }
    }

    /**
     * Always hides the progress indicator. The fallback title and poster replace the screen only
     * when no details were ever shown, so content from an earlier update stays in place.
     */
    public void showError(final Throwable e) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleCardInfo.hideMainProgress();
                if (currentModel == null
                        || currentModel.getTitleCardDetailsModel() == null) {
                    titleCardInfo.setTitle(activity.getString(R.string.NO_DATA_GENERAL));
                    titleCardInfo.setPoster(R.drawable.ic_fallback_on_demand);
                }
            }
        });
    }

    /**
     * Entry point for each model delivery. A skipped call (null or equal model) leaves the
     * progress indicator as it was.
     */
    public void update(ITitleCardModel model) {
        if (model == null) {
            return;
        }
        if(model.equals(currentModel)){
            return;
        }
        final ITitleCardDetailsModel titleCardDetailsModel = model.getTitleCardDetailsModel();
        /*
            Record current page
         */
        ITitleCardDetailsModel currentModelDetails = null;
        // Tracking runs only when a previous model exists and its details are null or have a
        // different item id. The first update records nothing here.
        if (currentModel != null) {
            currentModelDetails = currentModel.getTitleCardDetailsModel();
            if (currentModelDetails == null || !StringUtil.isEquals(currentModelDetails.getItemIdAsString(), titleCardDetailsModel.getItemIdAsString())) {
                CurrentPage.get().addTitleCard();
                CurrentPage.get().handleContentTitle(new ContentTitle(titleCardDetailsModel));
                CurrentPage.get().trackNextPage();
            }
        }
        // Assigned before the prompt is built, so the identity checks in the quota callbacks match
        // this model.
        currentModel = model;
        // Null on the first update, which makes the equals check below true and runs the full
        // setup.
        final ITitleCardDetailsModel prevTitleCard = currentModelDetails;

        String seasonShort = ContextHolder.get().getString(R.string.SEARCH_SEASON_SHORT);
        String episodeShort = ContextHolder.get().getString(R.string.EPISODES_PICKER_EPISODE_TITLE_EPISODE_SHORT);
        // A new formatter is built for every accepted model, using localized short labels for
        // season and episode.
        final ITitleCardInfoFormatter formatter = new TitleCardInfoFormatterImpl(titleCardDetailsModel, seasonShort, episodeShort);
        titleCardInfo.setTitle(formatter.getTitle())
                .setEpisodeIndicator(formatter.getEpisodeIndicator())
                .setSynopsis(formatter.getSynopsis());
        // For these two states the prompt waits for the recording quota code, and both callbacks
        // post to the UI thread before touching views. They capture this call's model and build
        // the prompt only while it is still currentModel, so a late result for a replaced model is dropped.
        if (hasRecordingState(titleCardDetailsModel.getNdvrRecordingSummary(), RecordingState.QUOTA_EXCEEDED, RecordingState.FAILED)) {
            IAliveUpdate aliveUpdate = new IAliveUpdate() {
                @Override
                public boolean isAlive() {
                    // Reports whether the activity context is still alive, for the executable
                    // enqueued below.
                    return ContextKt.isContextAlive(activity);
                }

                @Override
                public void onError(Throwable error) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (model != currentModel) {
                                return;
                            }
                            // A failed lookup still shows a prompt, just without any quota text.
                            titleCardInfo.setPromptMessage(buildPromptMessage(model, null));
                        }
                    });
                }

                @Override
                public void onResult(Object o) {
                    final Integer integer = (Integer) o;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (model != currentModel) {
                                return;
                            }
                            titleCardInfo.setPromptMessage(buildPromptMessage(model, integer));
                        }
                    });
                }
            };
            ndvrFactory.getNdvrRecordingQuotaCode().enqueueAutoUnsubscribe(aliveUpdate);
        } else {
            titleCardInfo.setPromptMessage(buildPromptMessage(model, null));
        }

        // The heavy setup runs only when the details differ from the previous ones. A new model
        // with equal details refreshes only the title, synopsis and prompt.
        if (!titleCardDetailsModel.equals(prevTitleCard)) {
            activity.loadTitleCardImages(formatter, titleCardInfo, titleCardDetailsModel);
            activity.setTitle(formatter.getTitle());
            int appBarExpandMode;
            // Large layouts use mode 1. Otherwise mode 3 is chosen when both the landscape and
            // still URLs are empty, and mode 2 when either exists.
            if (!HorizonConfig.getInstance().isLarge()) {
                String imageUrlLand = highResMatcher.getValue().getHighResLandscapeUrl(1, formatter.getImageUrlLand());
                String stillImageUrl = highResMatcher.getValue().getHighResLandscapeUrl(1, formatter.getStillImageUrl());
                if (StringUtil.isEmpty(imageUrlLand) && !StringUtil.isNotEmpty(stillImageUrl)) {
                    appBarExpandMode = 3;
                } else {
                    appBarExpandMode = 2;
                }
            } else {
                appBarExpandMode = 1;
            }
            activity.initializeAppBarBehavior(appBarExpandMode);

            String availability = formatter.getAvailability();
            String subtitles = formatter.getSubtitles();
            String audioDescription = formatter.getAudioMainString();
            String additionalAudio = formatter.getAudioDescriptionString();
            // Each metadata row is hidden when its text is empty, through visibilityFor.
            titleCardInfo.getMetadataBuilder()
                    .setAvailability(availability, visibilityFor(availability))
                    .setSubtitles(subtitles, visibilityFor(subtitles))
                    .setAudioMain(audioDescription, visibilityFor(audioDescription))
                    .setAudioDescription(additionalAudio, visibilityFor(additionalAudio));
            // When the feature is off, the alternative providers layout is left untouched.
            if (IConfiguration.Impl.get().isAlternativeProviderEnabled()) {
                setupAlternativeProviders(formatter);
            }

            final PrimaryMetadataBuilder primaryMetadataBuilder = titleCardInfo.getPrimaryMetadataBuilder();
            final TitleCardInfoInitializer initializer = new TitleCardInfoInitializer(activity, titleCardInfo, titleCardInfo.getTitleCardActionButtonsBuilder(), primaryMetadataBuilder
                    , new RecordingButtonController.IRecordingButtonListener() {
                @Override
                public void onStatusUpdated(int newStatus) {
                    // Integer.MIN_VALUE as a status hides the recording status, and any other
                    // value shows it.
                    primaryMetadataBuilder.setNdvrRecordingStatus(newStatus, newStatus == Integer.MIN_VALUE ? View.GONE : View.VISIBLE).build();
                }

                @Override
                public void onDeleted(@NotNull String cridImi) {
                    // Reads currentModel when the callback fires, not this update's model. The
                    // activity closes only if the current card is an NDVR recording whose listing
                    // crid or root id matches the deleted id.
                    ITitleCardDetailsModel card = currentModel.getTitleCardDetailsModel();
                    boolean isSameItem = cridImi.equals(card.getListingCridImiId()) || cridImi.equals(card.getRootId());
                    if (card.isNdvrRecording() && isSameItem) {
                        activity.finish();
                    }
                }
            }, ActionsVisibilityModelProvider.getTitleCardActionVisibilityModel());
            // Progress is set first, then actions, then primary metadata from the formatter.
            titleCardInfo.setProgress(titleCardDetailsModel);
            initializer.initializeActions(titleCardDetailsModel);
            initializer.initializePrimaryMetadata(formatter);
            if (titleCardDetailsModel.isBlackedOut()) {
                // The blackout message is only set here and never cleared for items that are not
                // blacked out.
                titleCardInfo.setTitleCardMessage(activity.getString(R.string.BLACKOUT_MESSAGE));
            }
        }
        // Reached on every accepted model, whether or not the heavy setup ran.
        titleCardInfo.hideMainProgress();
    }
}
