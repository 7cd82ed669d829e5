/*
 * Adapts the Conviva analytics SDK to the player. The constructor builds a Client only when the
 * secure Android system interface is initialized, and createSession opens one monitoring session
 * described by metadata built from an IBaseConvivaModel. The other methods report errors, insights
 * and metadata changes against that session. The session id and PlayerStateManager are shared
 * state that cleanupSession releases, returning the id to -1. Blocking conditions such as a
 * parental PIN are marked as a preroll ad break, which resumeTracking ends, and SDK exceptions are
 * caught and dropped throughout.
 */
package com.ralrevex.orionandroid.player.conviva;

import android.content.Context;

import androidx.annotation.Nullable;

import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.api.system.SystemInterface;
import com.ralrevex.orionandroid.BuildConfig;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.player.InternalPlaybackException;
import com.ralrevex.orionandroid.player.OrionPlayerFactory;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.model.PlayerErrors;
import com.ralrevex.orionandroid.tracking.utils.ErrorCodeFilterUtils;
import com.ralrevex.orionandroid.viewmodel.conviva.ConvivaConstants;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

final class ConvivaClientImpl implements IConvivaClient {
    /**
     * Resolved from Koin on the first getValue(), then handed to models when they convert
     * themselves into Conviva custom tags.
     */
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
    private PlayerStateManager playerStateManager;
    @Nullable
    private IBaseConvivaModel currentModel;
    /**
     * Metadata from the latest buildContentMetadata call; updateContentMetadata merges new tags
     * into its custom map.
     */
    private ContentMetadata contentMetadata;
    /**
     * Stays null when the system interface is not initialized; several methods test for that
     * before using it.
     */
    private Client client;
    /**
     * -1 means no open session; createSession stores the id the SDK returns, and cleanupSession or
     * a failed creation puts -1 back.
     */
    private int sessionId = -1;

    ConvivaClientImpl(Context context, String gatewayUrl, String customerKey) {
        SystemInterface si = AndroidSystemInterfaceFactory.buildSecure(context);
        if (si.isInitialized()) {
            SystemSettings systemSettings = new SystemSettings();
            // Asks the SDK not to let its own exceptions escape uncaught into the app.
            systemSettings.allowUncaughtExceptions = false;
            SystemFactory factory = new SystemFactory(si, systemSettings);
            ClientSettings settings = new ClientSettings(customerKey);
            if (gatewayUrl!=null) {
                settings.gatewayUrl = gatewayUrl;
            }
            client = new Client(settings, factory);
        }
    }

    /**
     * Builds a fresh ContentMetadata and also stores it in the contentMetadata field; a null model
     * yields empty metadata with no custom tags.
     */
    private ContentMetadata buildContentMetadata(@Nullable IBaseConvivaModel contentInfo, @ConvivaConstants.PlayerType String playerType) {
        contentMetadata = new ContentMetadata();
        if (contentInfo == null) {
            return contentMetadata;
        } else {
            contentMetadata.assetName = contentInfo.getAssetName();
            Map<String, String> customDictionary = contentInfo.convertToHashMapForConviva(resourceDependencies.getValue());
            // Adds the player version to the model's tags, then the loop replaces any null tag
            // value with an empty string.
            customDictionary.put("playerVersion", OrionPlayerFactory.getOrionPlayer().getPlayerVersion());
            for (Map.Entry<String, String> entry : customDictionary.entrySet()) {
                if (entry.getValue() == null) {
                    customDictionary.put(entry.getKey(), "");
                }
            }

            contentMetadata.custom = customDictionary;
            contentMetadata.streamUrl = contentInfo.getStreamingUrl();
            // Only the exact string "Live" maps to LIVE; any other type, e.g. "live" or "VOD", is
            // reported as VOD.
            contentMetadata.streamType = contentInfo.getStreamType().equals("Live") ? ContentMetadata.StreamType.LIVE
                    : ContentMetadata.StreamType.VOD;
            contentMetadata.viewerId = contentInfo.getViewerId();
            contentMetadata.applicationName = playerType;
        }

        return contentMetadata;
    }

    @Override
    public final void attachPlayer() {
        try {
            if (client != null) {
                // playerStateManager is fetched by createSession, so this must follow it to attach
                // a real state manager.
                client.attachPlayer(sessionId, playerStateManager);
            }
        } catch (com.conviva.api.ConvivaException ignored) {
        }
    }

    @Override
    public final void cleanupSession() throws com.conviva.api.ConvivaException {
        try {
            // Only an open session is cleaned up, and the finally block marks it closed even if
            // the SDK call throws.
            if (sessionId != -1) {
                client.cleanupSession(sessionId);
            }
        } catch (com.conviva.api.ConvivaException ignored) {
        } finally {
            sessionId = -1;
        }
        // The state manager is handed back to the client and reset, so the next createSession
        // starts from a fresh one.
        if (playerStateManager != null) {
            client.releasePlayerStateManager(playerStateManager);
            playerStateManager.reset();
        }
        playerStateManager = null;
    }

    @Override
    public final void createSession(@Nullable IBaseConvivaModel contentInfo, @ConvivaConstants.PlayerType String playerType) throws com.conviva.api.ConvivaException {
        try {
            // With a session already open, only the model is swapped and a fresh state manager
            // taken; the session keeps its original metadata.
            if (sessionId != -1) {
                currentModel = contentInfo;
                if (playerStateManager != null) {
                    client.releasePlayerStateManager(playerStateManager);
                    playerStateManager.reset();
                }
                playerStateManager = client.getPlayerStateManager();
                return;
            }
            ContentMetadata contentMetadata = buildContentMetadata(contentInfo, playerType);
            if (FeatureSwitcher.isReportConvivaToLogs()) {
                StringBuilder builder = new StringBuilder();
                builder.append("---------------------------------\ntrack PlayerType: ");
                builder.append(playerType);
                if (contentMetadata.custom != null) {
                    for (Map.Entry<String, String> e : contentMetadata.custom.entrySet()) {
                        builder.append("\n");
                        builder.append(e);
                    }
                }
            }
            sessionId = client.createSession(contentMetadata);
            // currentModel is set only after the SDK returns an id, so reportInsight and
            // updateContentMetadata see it only for a created session.
            currentModel = contentInfo;
        } catch (Exception e) {
            // Any failure, including a missing client, leaves no session open.
            sessionId = -1;
        }
        // When a client exists, a state manager is fetched even when session creation failed.
        if (client != null) {
            playerStateManager = client.getPlayerStateManager();
        }
    }

    @Override
    public final String getAppServiceKey() {
        return IConvivaClient.APP_SERVICE_KEY;
    }

    @Override
    public final PlayerStateManager getPlayerStateManager() {
        return playerStateManager;
    }

    @Override
    public final void reportError(int code) {
        // These four codes are not reported as errors; instead an open session is put into a
        // preroll ad break, which resumeTracking ends with adEnd.
        boolean isBlockedError = code == PlayerErrors.PARENTAL_PIN.getErrorCode()
                || code == PlayerErrors.DEVICE_UNREGISTRED.getErrorCode()
                || code == PlayerErrors.DEVICE_UNREGISTRED_ACTION_LIMIT_REACHED.getErrorCode()
                || code == PlayerErrors.DEVICE_UNREGISTRED_DEVICE_LIMIT_REACHED.getErrorCode();
        if (isBlockedError) {

            if (client != null && sessionId != -1) {
                try {
                    client.adStart(sessionId, Client.AdStream.SEPARATE, Client.AdPlayer.SEPARATE, Client.AdPosition.PREROLL);
                } catch (Exception e) {
                }
            }
        } else {
            // Other codes go out as FATAL errors only when the filter allows them.
            if (ErrorCodeFilterUtils.isCodeAllowed(code)) {
                try {
                    client.reportError(sessionId, String.valueOf(code), Client.ErrorSeverity.FATAL);
                } catch (com.conviva.api.ConvivaException ignored) {
                }
            }
        }
    }

    @Override
    public final void reportError(PlaybackException exception) {
        // An InternalPlaybackException is never reported, even with an allowed code.
        if (ErrorCodeFilterUtils.isCodeAllowed(exception.getCode()) && !(exception instanceof InternalPlaybackException)) {
            try {
                client.reportError(sessionId, String.valueOf(exception.getCode()), Client.ErrorSeverity.FATAL);
            } catch (com.conviva.api.ConvivaException ignored) {
            }

        }
    }

    @Override
    public final void reportError(com.ralrevex.orionandroid.player.conviva.ConvivaException exception) {
        if (!ErrorCodeFilterUtils.isCodeAllowed(exception.getResult())) {
            return;
        }
        try {
            // Both codes go out as one error string, e.g. result 3 and internal code 17 give
            // "3,17"; only the result code is filtered.
            client.reportError(sessionId, String.format("%d,%d", exception.getResult(),
                    exception.getInternalCode()), Client.ErrorSeverity.FATAL);
        } catch (com.conviva.api.ConvivaException ignored) {
        }
    }

    @Override
    public final void reportInsight(int errorCode) {

        Map<String, String> tags = new HashMap<>();
        String playerVersion = OrionPlayerFactory.getOrionPlayer().getPlayerVersion();
        // appName joins the build version, fixed text and the player version.
        tags.put("appName", "Android " + BuildConfig.BUILD_VERSION + " 2.3.44 obteria " + playerVersion);
        tags.put("errorCode", String.valueOf(errorCode));
        String contentID = null;
        if (currentModel != null) {
            // Category and content id come from the model of the last successful createSession, if
            // any.
            tags.put("category", currentModel.getStreamType());
            contentID = currentModel.getContentId();
        }
        if (contentID != null) {
            // Ids over 127 characters are first sent whole to CrashSender, then cut to their first
            // 127, e.g. a 200-character id keeps characters 0 to 126.
            if (contentID.length() > 127) {
                CrashSender.sendEvent("Conviva insight", "ContentID", contentID);
                contentID = contentID.substring(0, 127);
            }
            tags.put("contentId", contentID);
        }
        try {
            // The tags go out as a custom "playbackError" event on the current session id, which
            // is -1 when none is open.
            client.sendCustomEvent(sessionId, "playbackError", tags);
        } catch (com.conviva.api.ConvivaException e) {
        }
    }

    @Override
    public final void resumeTracking() {
        try {
            // Ends the ad break begun for a blocking code in reportError(int).
            if (client != null && sessionId != -1) {
                client.adEnd(sessionId);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void updateContentMetadata(IBaseConvivaModel contentInfo) {
        try {
            // Without a state manager, i.e. before createSession or after cleanupSession, the
            // update is skipped.
            if (playerStateManager != null) {
                ContentMetadata replaceContentMetaData;
                // With a current model, the new tags are written over the existing custom map,
                // keeping keys the new model lacks; values are copied as given, without the
                // null-to-empty step, and fields such as the asset name stay unchanged.
                if (currentModel != null) {
                    Map<String, String> replacingCustomDictionary = contentMetadata.custom;
                    Map<String, String> newMetadata = contentInfo.convertToHashMapForConviva(resourceDependencies.getValue());
                    for (Map.Entry<String, String> entry : newMetadata.entrySet()) {
                        replacingCustomDictionary.put(entry.getKey(), entry.getValue());
                    }
                    contentMetadata.custom = replacingCustomDictionary;
                    replaceContentMetaData = contentMetadata;
                } else {
                    String type = null;
                    // Without a current model, metadata is rebuilt from scratch with an
                    // application name from the configured player type: 0 gives ActiveCloak, 1
                    // gives Exo, and any other value leaves it null.
                    switch (IConfiguration.Impl.get().getPlayerType()) {
                        case 0:
                            type = "Orion ActiveCloak Android";
                            break;
                        case 1:
                            type = "Orion Exo Android";
                            break;
                    }
                    replaceContentMetaData = buildContentMetadata(contentInfo, type);
                }
                playerStateManager.updateContentMetadata(replaceContentMetaData);
            }
        } catch (Exception ignored) {
        }
    }

}
