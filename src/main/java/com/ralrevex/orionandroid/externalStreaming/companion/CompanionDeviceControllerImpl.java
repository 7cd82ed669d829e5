/*
 * Bridges the app to two external playback targets, a cast controller and a set-top box
 * controller, behind one companion-device API. Commands from the UI (resume, pause, scrub, shift,
 * languages, keys) go to whichever controller has a STARTED session; most commands check the box
 * first, while sending playback params checks cast first. Events come back through one
 * DeviceListener registered on both controllers. It rebuilds the connected device model, loads
 * title-card details for the reported metadata id and type, and passes results to player and
 * session listeners. Shared state such as the current details, request, paddings and position is
 * written from these callbacks and read when computing progress or moving playback back to this
 * device.
 */
package com.ralrevex.orionandroid.externalStreaming.companion;

import android.content.Context;
import android.os.Handler;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.companion.CompanionActionsDetails;
import com.ralrevex.orionandroid.companion.CompanionLanguagesModel;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.companion.ICompanionDevicePlayerListener;
import com.ralrevex.orionandroid.companion.ICompanionDeviceSessionListener;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDeviceStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalSessionStatus;
import com.ralrevex.orionandroid.externalStreaming.companion.device.IExternalDeviceController;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ICastDeviceController;
import com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox.EosBoxAction;
import com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox.IEosBoxController;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.model.omniture.executable.EntityTypeKt;
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundleKt;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.executable.SmartCardByDeviceIdExecutable;
import com.ralrevex.orionandroid.tracking.model.EntityType;
import com.ralrevex.orionandroid.tracking.model.bundle.BoxTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.PushTrackingBundle;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.titlecard.formatter.PlaybackFormatter;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CastPlayerAppsStateModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerInterruptionModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.VirtualProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public class CompanionDeviceControllerImpl implements ICompanionDeviceController {
	private final ICastDeviceController castController;
	private final IEosBoxController eosBoxController;
	/**
	 * Both listener sets are backed by ConcurrentHashMap, so they can be iterated while listeners
	 * add or remove themselves without a ConcurrentModificationException; adding the same listener
	 * twice keeps one entry.
	 */
	private final Set<ICompanionDevicePlayerListener> playerListeners;
	private final Set<ICompanionDeviceSessionListener> sessionListeners;
	/**
	 * Resolved lazily through Koin; getValue is only reached in sendPlayerLanguages when virtual
	 * profiles are available and the user is logged in.
	 */
	private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder;
	/**
	 * Bound to the Looper of the thread that builds this object. Used only to schedule a metadata
	 * refresh at the end of a live item, and emptied on each new details result and when a session
	 * ends.
	 */
	final Handler handler = new Handler();
	private final Context context;
	/**
	 * playerPosition is the last position a controller reported and is reused when details change
	 * and when playback moves back to this device. The paddings come from onPlayerPaddingChanged
	 * and widen both the reported duration and the time window in resolvePlayerType.
	 */
	private long playerPosition, paddingStart, paddingEnd;
	private ICompanionDeviceModel deviceModel;
	private ICall<ITitleCardDetailsModel> detailsCall;

	/**
	 * Details of what the external player shows. Set only by detailsUpdate, cleared when a session
	 * switches between the two device kinds, and read by several commands below.
	 */
	ITitleCardDetailsModel currentDetails;

	/**
	 * Params kept when watchOnTv finds no STARTED session; DeviceListener re-sends them once a
	 * session reaches STARTED.
	 */
	private ICompanionPlayerParams pendingPlayerParams;
	/**
	 * Id and type of the last details request, compared with incoming metadata updates so the same
	 * content is not loaded again.
	 */
	private PlaybackRequest currentRequest;
	/**
	 * Interruption held while no player listener is registered; requestActualPlayerStatus delivers
	 * it later.
	 */
	private ICastPlayerInterruptionModel pendingInterruption;
	/**
	 * One callback instance is shared by every details call, so loadDetails can unsubscribe it
	 * from the previous call before starting a new one.
	 */
	private final IUpdate<ITitleCardDetailsModel> detailsUpdate = new IUpdate<ITitleCardDetailsModel>() {
		@Override
		public void onError(Throwable e) {
			//not needed
		}

		@Override
		public void onResult(ITitleCardDetailsModel detailsModel) {
			// currentDetails is replaced first, so resolvePlayerType sees the newly loaded
			// details here.
			currentDetails = detailsModel;
			updatePlayerDetails(detailsModel, resolvePlayerType());
			final Long endTime = detailsModel.getEndTime();
			// Any earlier scheduled refresh is dropped, so at most one end-of-item refresh is
			// pending; for an item that is not live or has no end time nothing is rescheduled.
			handler.removeCallbacksAndMessages(null);
			if(detailsModel.isLive() && endTime != null) {
				final long currentTime = IServerTime.Impl.get().getServerTime();
				final Runnable updatePlayerMetadata = new Runnable() {
					@Override
					public void run() {
						// Re-reads the controller's current metadata id and type and loads details
						// for them.
						refreshActualPlayerMetadata();
					}
				};
				// The delay is the time left until the item ends: endTime 1,000,000 with server
				// time 940,000 schedules the refresh 60,000 ms later. An end time already in the
				// past gives a negative delay and the refresh runs without waiting.
				handler.postDelayed(updatePlayerMetadata, endTime - currentTime);
			}
		}
	};
	private IServerTime serverTime;

	/**
	 * One DeviceListener instance is registered on both controllers, so its callbacks use the
	 * deviceType string to tell them apart. Both controllers must be non-null, since setListener
	 * is called on each.
	 */
	public CompanionDeviceControllerImpl(Context context, IEosBoxController eosBox, ICastDeviceController castController) {
		this.context = context;
		playerListeners = Collections.newSetFromMap(new ConcurrentHashMap<ICompanionDevicePlayerListener, Boolean>());
		sessionListeners = Collections.newSetFromMap(new ConcurrentHashMap<ICompanionDeviceSessionListener, Boolean>());
		activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
		DeviceListener listener = new DeviceListener();
		eosBoxController = eosBox;
		eosBoxController.setListener(listener);
		this.castController = castController;
		this.castController.setListener(listener);
	}

	/**
	 * A box session takes precedence over a cast session. Box type 1 with loaded details becomes
	 * type 3 when the details are live or the server time falls inside the padded window. Other
	 * box types and all cast types pass through unchanged, and with no STARTED session the result
	 * is 4.
	 */
	final int resolvePlayerType() {
		if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			int playerType = eosBoxController.getPlayerMetadataType();
			if(playerType == 1 && currentDetails != null) {
				// a listing is treated as catch-up while the server time lies within its padded time window
				boolean isInTimeRange;
				if(!currentDetails.isLive()) {
					long startTime = currentDetails.getStartTime();
					long endTime = currentDetails.getEndTime();
					long currentTime = getServerTimeMillis();
					// Both bounds are strict. With startTime 1,000,000, endTime 4,600,000,
					// paddingStart 60,000 and paddingEnd 120,000 the window is (940,000,
					// 4,720,000): a server time of 950,000 gives type 3, while 4,720,000 gives
					// type 1.
					boolean isAfterStart = currentTime > startTime - paddingStart;
					boolean isBeforeEnd = currentTime < endTime + paddingEnd;
					isInTimeRange = isAfterStart && isBeforeEnd;
				} else {
					isInTimeRange = true;
				}

				playerType = isInTimeRange ? 3 : 1;
			}

			return playerType;
		} else if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			return castController.getPlayerMetadataType();
		}

		return 4;
	}

	/**
	 * Passes each player listener the position, the secondary position, the padded total duration
	 * and how much of that duration can be reached now.
	 */
	private void notifyPlayerProgress(long currentPosition, long secondaryPosition, long duration) {
		playerPosition = currentPosition;

		// A zero duration from the device is replaced by the details duration scaled by 1000, so
		// 3600 becomes 3,600,000.
		if(duration == 0 && currentDetails != null && currentDetails.getDuration() != null) {
			duration = currentDetails.getDuration() * 1000;
		}

		// Padding is always added: 3,600,000 plus paddings of 60,000 and 120,000 gives 3,780,000,
		// which is also the available duration unless the type 3 branch below lowers it.
		duration += paddingStart + paddingEnd;
		long availableDuration = duration;

		int playerType = resolvePlayerType();
		// For type 3 the available part is capped at the time elapsed since the start plus the
		// start padding. A start 600,000 ms ago with 60,000 padding gives min(660,000, 3,780,000)
		// = 660,000.
		if(playerType == 3 && currentDetails != null) {
			long currentTime = getServerTimeMillis();
			long startTime = currentDetails.getStartTime();
			long totalDuration = (currentTime - startTime) + paddingStart;
			availableDuration = Math.min(totalDuration, duration);
		}

		for (ICompanionDevicePlayerListener listener : playerListeners) {
			listener.onPlayerPositionChanged(currentPosition, secondaryPosition, duration, availableDuration);
		}
	}

	/**
	 * Does nothing without a connected device model, because the metadata builder needs its device
	 * type. Language lists are filled only from a STARTED cast session; for a box session both
	 * selections stay null and both lists stay empty.
	 */
	private void updatePlayerDetails(ITitleCardDetailsModel details, int playbackType) {
		if(deviceModel != null) {
			CompanionPlayerMetadata playerDetailsModel = CompanionUtils.buildPlayerDetailsModel(context, deviceModel.getDeviceType(), playbackType, details);
			CompanionActionsDetails.Builder actionsDetails = CompanionActionsDetails.builder()
					.setDetailsModel(details)
					.setPlaybackType(playbackType);
			IPlayerLanguage selectedAudio = null, selectedSubtitles = null;
			ArrayList<IPlayerLanguage> availableAudio = new ArrayList<>();
			ArrayList<IPlayerLanguage> availableSubtitles = new ArrayList<>();

			if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
				ILanguageProvider langProvider = castController.getLangProvider();
				ILanguageProvider.IStreamLanguageProvider audioProvider = langProvider.getAudioProvider();
				ILanguageProvider.IStreamLanguageProvider subsProvider = langProvider.getSubsProvider();
				// A provider that is missing or not available leaves its selection null and its
				// list empty.
				if(audioProvider != null && audioProvider.isAvailable()) {
					selectedAudio = audioProvider.getCurrentTrack();
					availableAudio.addAll(audioProvider.getTracksList());
				}
				if(subsProvider != null && subsProvider.isAvailable()) {
					selectedSubtitles = subsProvider.getCurrentTrack();
					availableSubtitles.addAll(subsProvider.getTracksList());
				}
			}

			CompanionLanguagesModel languagesModel = CompanionLanguagesModel
					.builder()
					.setSelectedAudio(selectedAudio)
					.setSelectedSubtitles(selectedSubtitles)
					.setAvailableAudio(availableAudio)
					.setAvailableSubtitles(availableSubtitles)
					.build();

			actionsDetails.setLanguagesModel(languagesModel);

			// Built once and handed to every listener.
			CompanionActionsDetails actionsDetailsModel = actionsDetails.build();
			for (ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onPlayerDetailsUpdated(playerDetailsModel);
				listener.onPlayerActionsUpdated(actionsDetailsModel);
				// Re-sends progress with the last position and a zero duration, which
				// notifyPlayerProgress replaces with the newly loaded details duration.
				notifyPlayerProgress(playerPosition, 0, 0);
			}
		}
	}

	/**
	 * With no player listener the interruption is stored, replacing any earlier one, and
	 * requestActualPlayerStatus replays it later. Otherwise it is delivered at once and any stored
	 * one is cleared.
	 */
	private void handleInterruption(final ICastPlayerInterruptionModel interruption) {
		if(playerListeners.isEmpty()) {
			pendingInterruption = interruption;
		} else {
			for (ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onPlayerInterrupted(interruption);
			}
			pendingInterruption = null;
		}
	}

	/**
	 * Cast takes precedence over the box here. With neither session STARTED the params are queued
	 * until DeviceListener sees STARTED; a later call replaces the queued params.
	 */
	private void sendPlayerParams(ICompanionPlayerParams params) {
		if(castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			castController.initPlayback(CompanionUtils.buildChromecastPlayerParams(params));
			pendingPlayerParams = null;
		} else if(eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			eosBoxController.initPlayback(CompanionUtils.buildEosBoxPlayerParams(params));
			pendingPlayerParams = null;
		} else {
			pendingPlayerParams = params;
		}
	}

	/**
	 * Records the request first, so a later metadata update with the same id and type reuses the
	 * loaded details instead of loading them again.
	 */
	private void loadDetails(String id, int playbackType) {
		currentRequest = new PlaybackRequest(id, playbackType);
		ITitleCardViewModelFactory factory = IViewModelFactory.Impl.get().getTitleCardViewModelFactory();
		// The previous call is unsubscribed, so a late result for the old content cannot overwrite
		// currentDetails.
		if(detailsCall != null) {
			detailsCall.unsubscribe(detailsUpdate);
			detailsCall = null;
		}
		ICompanionDeviceModel deviceModel = this.deviceModel;
		// Types 0, 1 and 3 choose a lookup by the connected device type and load nothing without a
		// device model or for another type string. Types 4 and 5 need no device model. Any other
		// type leaves detailsCall null, so no request is made.
		switch (playbackType) {
			case 0:
				if(deviceModel != null) {
					switch (deviceModel.getDeviceType()) {
						case "Chromecast":
							detailsCall = factory.getStationDetailsModel(DetailsParams.builder().setId(id).build());
							break;
						case "Mediabox":
							detailsCall = factory.getChannelDetailsModelByServiceId(id);
							break;
					}
				}
				break;
			case 1:
			case 3:
				if(deviceModel != null) {
					switch (deviceModel.getDeviceType()) {
						case "Chromecast":
							detailsCall = factory.getListingDetailsModel(DetailsParams.builder().setId(id).build());
							break;
						case "Mediabox":
							detailsCall = factory.getListingDetailsModelByScCridImi(DetailsParams.builder().setId(id).build());
							break;
					}
				}
				break;
			case 5:
				detailsCall = factory.getListingDetailsModelByNdvrRecordingId(DetailsParams.builder().setId(id).build());
				break;
			case 4:
				detailsCall = factory.getMediaItemDetailsModel(DetailsParams.builder().setId(id).build());
				break;
		}

		// detailsUpdate is attached before the call is enqueued, so it is in place when the call
		// runs.
		if(detailsCall != null) {
			detailsCall.subscribe(detailsUpdate);
			detailsCall.enqueue();
		}
	}

	/**
	 * Looks up the server-time provider once and caches it for later calls.
	 */
	private long getServerTimeMillis() {
		if(serverTime == null) {
			serverTime = IServerTime.Impl.get();
		}
		return serverTime.getServerTime();
	}

	@Override
	public String getAppServiceKey() {
		return "app:service:companion_controller";
	}

	@Override
	public void addPlayerSubscriber(ICompanionDevicePlayerListener listener) {
		playerListeners.add(listener);
	}

	@Override
	public void removePlayerSubscriber(ICompanionDevicePlayerListener listener) {
		playerListeners.remove(listener);
	}

	@Override
	public void addSessionSubscriber(ICompanionDeviceSessionListener listener) {
		sessionListeners.add(listener);
	}

	@Override
	public void removeSessionListener(ICompanionDeviceSessionListener listener) {
		sessionListeners.remove(listener);
	}

	/**
	 * A repeat connect to the device id already connected is ignored. Connecting to one kind first
	 * disconnects the other kind if its session is STARTED or STARTING and drops currentDetails.
	 * Device types other than Chromecast and the EOS box name do nothing.
	 */
	@Override
	public void connect(String id, String deviceType) {
		if(deviceModel != null && StringUtil.isEquals(deviceModel.getId(), id)) {
			//already connected
		} else {
			if(StringUtil.isEquals(deviceType, "Chromecast")) {
				if((eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED
						|| eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTING)) {
					currentDetails = null;
					eosBoxController.disconnect();
				}

				castController.connect(id);
			} else if (BoxType.EOS.name().equals(deviceType)) {
				if((castController.getSessionStatus() == ExternalSessionStatus.STARTED
						|| castController.getSessionStatus() == ExternalSessionStatus.STARTING)) {
					currentDetails = null;
					castController.disconnect();
				}
				eosBoxController.connect(id);
			}
		}
	}

	/**
	 * Only the controller matching the connected device type is told to disconnect, and only if
	 * its session is STARTED or STARTING. deviceModel is cleared right away rather than on the
	 * ENDED callback.
	 */
	@Override
	public void disconnect() {
		ICompanionDeviceModel deviceModel = this.deviceModel;
		if(deviceModel == null) {
			return;
		}

		switch (deviceModel.getDeviceType()) {
			case "Chromecast": {
				if((castController.getSessionStatus() == ExternalSessionStatus.STARTED
						|| castController.getSessionStatus() == ExternalSessionStatus.STARTING)) {
					castController.disconnect();
				}
			}
			break;

			case "Mediabox": {
				if((eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED
						|| eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTING)) {
					eosBoxController.disconnect();
				}
			}
		}

		this.deviceModel = null;
	}

	@Override
	public ICompanionDeviceModel getConnectedDevice() {
		return deviceModel;
	}

	@Override
	public boolean isConnected() {
		return eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED
				|| (castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED);
	}

	@Override
	public boolean isConnecting() {
		return eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTING
				|| (castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTING);
	}

	/**
	 * A STARTED box session counts as playing whatever its player state. A cast session counts
	 * only when its player status is neither UNKNOWN nor FINISHED.
	 */
	@Override
	public boolean isPlaying() {
		boolean isBoxConnected = eosBoxController != null
				&& eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED;
		boolean isCastConnected = castController != null
				&& castController.getSessionStatus() == ExternalSessionStatus.STARTED;
		boolean isPlaying = false;
		if(isCastConnected) {
			ExternalPlayerStatus playerStatus = castController.getPlayerStatus();
			isPlaying = playerStatus != ExternalPlayerStatus.UNKNOWN
					&& playerStatus != ExternalPlayerStatus.FINISHED;
		}
		return (isBoxConnected) || (isCastConnected && isPlaying);
	}

	/**
	 * Cast is checked first here, and the choice is made by connected device rather than by
	 * session status.
	 */
	@Override
	public void refreshActualPlayerMetadata() {
		if(castController.getConnectedDevice() != null) {
			loadDetails(castController.getPlayerMetadataId(), castController.getPlayerMetadataType());
		} else if(eosBoxController.getConnectedDevice() != null) {
			loadDetails(eosBoxController.getPlayerMetadataId(), eosBoxController.getPlayerMetadataType());
		}
	}

	/**
	 * Also replays an interruption stored while no player listener was registered; if there is
	 * still none, the interruption stays stored.
	 */
	@Override
	public void requestActualPlayerStatus() {
		if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			eosBoxController.refreshStatus();
		} else if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			castController.refreshStatus();
		}

		if(pendingInterruption != null) {
			handleInterruption(pendingInterruption);
		}
	}

	/**
	 * Keyboard input goes only to a STARTED box session and is dropped otherwise.
	 */
	@Override
	public void sendKeyboardChar(int ch) {
		if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			eosBoxController.sendKeyboardKey(ch);
		}
	}

	/**
	 * Codes 0 (resume) and 1 (pause) go to the box first, then to cast. Codes 2 and 4 build new
	 * params from currentDetails and go through watchOnTv. Code 3 starts the station on cast or
	 * sends BACK_TO_LIVE to the box. Codes 2 and 4, and code 3 on a cast session, read
	 * currentDetails, so details must already be loaded. Other codes do nothing.
	 */
	@Override
	public void sendPlayerAction(int action) {
		switch (action) {
			case 0:
				if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
					eosBoxController.resumePlayback();
				} else if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
					castController.resumePlayback();
				}
				break;
			case 1:
				if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
					eosBoxController.pausePlayback();
				} else if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
					castController.pausePlayback();
				}
				break;
			case 2:
				// Plays the current listing on the TV as type 3 from its start time.
				watchOnTv(CompanionPlayerParams
						.builder()
						.setPlaybackType(3)
						.setStartTime(currentDetails.getStartTime())
						.setListingId(currentDetails.getListingIdAsString())
						.setStationServiceId(currentDetails.getStationServiceId())
						.setListingCridId(currentDetails.getListingCridImiId())
						.build());
				break;
			case 3:
				if(castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
					CompanionPlayerParams params = CompanionPlayerParams.builder()
							.setPlaybackType(0)
							.setStationId(currentDetails.getStationId())
							.setStationServiceId(currentDetails.getStationServiceId())
							.setListingCridId(currentDetails.getListingCridImiId())
							.build();
					castController.initPlayback(CompanionUtils.buildChromecastPlayerParams(params));
					// Clears queued params because this direct initPlayback supersedes them.
					pendingPlayerParams = null;
				} else if(eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
					eosBoxController.sendAction(EosBoxAction.BACK_TO_LIVE);
				}
				break;
			case 4:
				watchOnTv(CompanionPlayerParams
						.builder()
						.setPlaybackType(4)
						.setMediaItemId(currentDetails.getRelatedId())
						.build());
				break;
		}
	}

	/**
	 * Applies only to a STARTED cast session. The old tracks are read before selecting, so the
	 * virtual profile update receives both the previous and the new choices.
	 */
	@Override
	public void sendPlayerLanguages(IPlayerLanguage audioLanguage, IPlayerLanguage subtitlesLanguage) {
		if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			ILanguageProvider langProvider = castController.getLangProvider();
			ILanguageProvider.IStreamLanguageProvider subsProvider = langProvider.getSubsProvider();
			ILanguageProvider.IStreamLanguageProvider audioProvider = langProvider.getAudioProvider();
			IPlayerLanguage oldAudioTrack = audioProvider.getCurrentTrack();
			IPlayerLanguage oldSubtitlesTrack = subsProvider.getCurrentTrack();
			subsProvider.select(subtitlesLanguage);
			audioProvider.select(audioLanguage);

			// Profile language preferences are updated only when virtual profiles are available
			// and the user is logged in; the default subtitle item is passed along with the
			// tracks.
			if(HorizonConfig.getInstance().isVirtualProfilesAvailable()
					&& HorizonConfig.getInstance().isLoggedIn()) {
				IPlayerLanguage defaultLanguage = subsProvider.getDefaultItem();
				VirtualProfile.updatePlayerLanguages(oldAudioTrack,
						audioLanguage,
						oldSubtitlesTrack,
						subtitlesLanguage,
						defaultLanguage,
						activeProfileHolder.getValue().getActiveProfileId());
			}
		}
	}

	/**
	 * Box first, then cast; with no STARTED session the position is dropped.
	 */
	@Override
	public void sendPlayerPosition(long position) {
		if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			eosBoxController.scrub(position);
		} else if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			castController.scrub(position);
		}
	}

	/**
	 * Same routing as sendPlayerPosition: box first, then cast, otherwise the shift is dropped.
	 */
	@Override
	public void sendPlayerShift(long shift) {
		if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			eosBoxController.shift(shift);
		} else if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			castController.shift(shift);
		}
	}

	/**
	 * Remote keys go only to a STARTED box session, after mapping the action through
	 * buildRemoteKey.
	 */
	@Override
	public void sendRemoteAction(int action) {
		if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			eosBoxController.sendRemoteKey(CompanionUtils.buildRemoteKey(action));
		}
	}

	/**
	 * A STARTED box session leaves both controllers untouched; only a cast session without a
	 * STARTED box session is suspended.
	 */
	@Override
	public void suspend() {
		if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
		} else if(castController != null && castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			castController.suspend();
		}
	}

	/**
	 * Moves playback from the external device to this device. For a box session it first asks the
	 * box to pull, and the success callback queues a push-result tracking task with the returned
	 * code. Then, if details are loaded, it disconnects and either opens the station title card,
	 * when a type 0 request has no live stream, or starts local playback.
	 */
	@Override
	public void watchOnDevice() {
		if(eosBoxController != null && eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
			// The device model is captured now because disconnect below may clear the field before
			// the pull result arrives.
			final ICompanionDeviceModel connectedModel = deviceModel;
			eosBoxController.pull(new ISuccess<Integer>() {
				@Override
				public void success(Integer value) {
					if(currentDetails != null) {
						if(connectedModel != null) {
							ICallBuilder.Impl.CACHED_THREAD_POOL
									.execute(new PushTrackingTask(
											value,
											connectedModel.getId(),
											currentDetails
									));
						}
					}
				}
			});
		}

		if(currentDetails == null) {
			return;
		}

		disconnect();
		// currentRequest is set whenever currentDetails is, because details only arrive through a
		// call started by loadDetails.
		if(currentRequest.playbackType == 0
				&& StringUtil.isEmpty(currentDetails.getLiveVideoStream())) {
			TitleCardActivity.start(context, TitleCardArguments.builder().setStationId(currentDetails.getStationId()).build());
			return;
		}

		PlaybackFormatter formatter = new PlaybackFormatter();
		// Passes the last reported position and the request type, so local playback continues from
		// where the external player was.
		PlayerParams mainParams = formatter.getMainParams(currentDetails, 2
				, playerPosition, currentRequest.playbackType);
		PlayerNavigator.startPlayback(context, mainParams);
	}

	/**
	 * Null params are ignored; other params are sent now or queued until a session starts.
	 */
	@Override
	public void watchOnTv(ICompanionPlayerParams params) {
		if(params == null) {
			return;
		}

		sendPlayerParams(params);
	}

	/**
	 * Receives callbacks from both controllers and turns them into updates of this controller's
	 * state and calls to player and session listeners. The deviceType strings "Chromecast" and
	 * "Mediabox" select which controller to read.
	 */
	final class DeviceListener implements IExternalDeviceController.IListener {

		@Override
		public void onDeviceStatusUpdated(String deviceType, ExternalDeviceStatus status) {
			// Unknown device types keep the previous deviceModel, and listeners are still notified
			// with it.
			switch (deviceType) {
				case "Chromecast":
					deviceModel = CompanionUtils.buildCompanionDeviceDetails(deviceType, castController.getConnectedDevice());
					break;
				case "Mediabox":
					deviceModel = CompanionUtils.buildCompanionDeviceDetails(deviceType, eosBoxController.getConnectedDevice());
					break;
			}
			for (ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onPlayerDetailsUpdated(deviceModel);
			}
		}

		@Override
		public void onSessionStatusFailed(@NotNull String deviceType, int error) {
			// Session listeners get the model of the device that failed before it is cleared.
			if(sessionListeners != null && !sessionListeners.isEmpty()) {
				for (ICompanionDeviceSessionListener sessionListener : sessionListeners) {
					sessionListener.onConnectionFailed(deviceModel, error);
				}
			}
			deviceModel = null;
		}

		@Override
		public void onSessionStatusUpdated(@NotNull String deviceType, @NotNull ExternalSessionStatus status) {
			switch (status) {
				case STARTING: {
					switch (deviceType) {
						case "Chromecast":
							// Starting a session on one kind tears down a STARTED session on the
							// other and clears details and device model, so data from the old
							// device is not shown.
							if(eosBoxController.getSessionStatus() == ExternalSessionStatus.STARTED) {
								currentDetails = null;
								deviceModel = null;
								eosBoxController.disconnect();
							}
							break;

						case "Mediabox":
							if(castController.getSessionStatus() == ExternalSessionStatus.STARTED) {
								currentDetails = null;
								deviceModel = null;
								castController.disconnect();
							}
							break;
					}

					if(!sessionListeners.isEmpty()) {
						for (ICompanionDeviceSessionListener sessionListener : sessionListeners) {
							// onConnecting receives null because the new device model is only
							// built on STARTED.
							sessionListener.onConnecting(null);
						}
					}
				} break;

				case STARTED:
					switch (deviceType) {
						case "Chromecast":
							deviceModel = CompanionUtils.buildCompanionDeviceDetails(deviceType
									, castController.getConnectedDevice());
							break;
						case "Mediabox":
							deviceModel = CompanionUtils.buildCompanionDeviceDetails(deviceType
									, eosBoxController.getConnectedDevice());
							break;
					}
					// Queued params are sent after deviceModel is built and before listeners hear
					// onConnected.
					if(pendingPlayerParams != null) {
						sendPlayerParams(pendingPlayerParams);
					}

					for (ICompanionDeviceSessionListener sessionListener : sessionListeners) {
						sessionListener.onConnected(deviceModel);
					}

					// Asks the new session for its current status and replays any stored
					// interruption.
					requestActualPlayerStatus();
					break;

				case ENDING:
					break;

				case ENDED:
					// Listeners receive the device model that ended, which is already null if
					// disconnect ran first. The scheduled end-of-item refresh is cancelled before
					// the model is cleared.
					if(!sessionListeners.isEmpty()) {
						for (ICompanionDeviceSessionListener sessionListener : sessionListeners) {
							sessionListener.onDisconnected(deviceModel);
						}
					}

					handler.removeCallbacksAndMessages(null);
					deviceModel = null;
					break;
			}
		}

		@Override
		public void onPlayerInterrupted(ICastPlayerInterruptionModel interruption) {
			handleInterruption(interruption);
		}

		@Override
		public void onPlayerInputNeeded(int inputType) {
			for (ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onUserInputNeeded(inputType);
			}
		}

		@Override
		public void onPlayerMetadataUpdated(String id, int playbackType) {
			// Details are reloaded when none are loaded, when there is no earlier request, or when
			// the id or type differs; otherwise the cached details are sent again.
			if(currentDetails == null
					|| currentRequest == null
					|| !currentRequest.contentId.equals(id)
					|| currentRequest.playbackType != playbackType) {
				loadDetails(id, playbackType);
			} else {
				updatePlayerDetails(currentDetails, playbackType);
			}
		}

		@Override
		public void onPlayerProgressUpdated(long currentPosition, long secondaryPosition, long duration) {
			notifyPlayerProgress(currentPosition, secondaryPosition, duration);
		}

		@Override
		public void onPlayerVolumeUpdated() {
			for (ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onPlayerVolumeUpdated();
			}
		}

		@Override
		public void onPlayerWarning(String source) {
			for (ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onPlayerWarning(source);
			}
		}

		@Override
		public void onPlayerStatusUpdated(ExternalPlayerStatus externalStatus) {
			int status;
			// Player states map to listener codes PAUSED 0, RESUMED 1, STOPPED 2 and FINISHED 3.
			// INITIALIZED and the two buffering states have their own callbacks, and any other
			// state is not forwarded.
			switch (externalStatus) {
				case INITIALIZED:
					for (ICompanionDevicePlayerListener listener : playerListeners) {
						listener.onPlayerInitialized();
					}
					break;

				case BUFFERING_STARTED:
					for (ICompanionDevicePlayerListener listener : playerListeners) {
						listener.onPlayerBufferingStarted();
					}
					break;

				case BUFFERING_ENDED:
					for (ICompanionDevicePlayerListener listener : playerListeners) {
						listener.onPlayerBufferingEnded();
					}
					break;

				case STOPPED:
				case PAUSED:
				case RESUMED:
				case FINISHED:
					switch (externalStatus) {
						case STOPPED:
							status = 2;
							break;
						case PAUSED:
							status = 0;
							break;
						case RESUMED:
							status = 1;
							break;
						case FINISHED:
							status = 3;
							break;
						default:
							status = 2;
							break;
					}

					for (ICompanionDevicePlayerListener listener : playerListeners) {
						listener.onPlayerStatusUpdated(status);
					}
			}

		}

		@Override
		public void onPlayerPaddingChanged(long start, long end) {
			// The stored paddings are used by later progress reports and time-window checks; this
			// change does not recompute progress itself.
			paddingStart = start;
			paddingEnd = end;
			for(ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onPlayerPaddingChanged(paddingStart, paddingEnd);
			}
		}

		@Override
		public void onThirdAppActive() {
			// The message comes from a string resource and is built once and shared by all
			// listeners.
			CastPlayerAppsStateModel model = new CastPlayerAppsStateModel(context.getString(R.string.COMPANION_DEVICE_THIRD_PARTY_APP_STATE));
			for (ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onPlayerAppActive(model);
			}
		}

		@Override
		public void onThirdAppInactive() {
			for (ICompanionDevicePlayerListener listener : playerListeners) {
				listener.onPlayerAppInactive();
			}
		}
	}

	/**
	 * Immutable pair of content id and type for the last details request.
	 */
	final class PlaybackRequest {
		final String contentId;
		final int playbackType;

		private PlaybackRequest(String contentId, int playbackType) {
			this.contentId = contentId;
			this.playbackType = playbackType;
		}
	}

	/**
	 * Builds a tracking bundle for a pull from the box and sends it to the tracker. It runs on the
	 * cached thread pool because it looks up the smart card for the device id inline.
	 */
	static final class PushTrackingTask implements Runnable {
		private final Integer errorCode;
		private final String deviceId;
		private final ITitleCardDetailsModel details;

		PushTrackingTask(Integer errorCode, String deviceId, ITitleCardDetailsModel details) {
			this.errorCode = errorCode;
			this.deviceId = deviceId;
			this.details = details;
		}

		@Override
		public void run() {
			PlayerParams params = new PlaybackFormatter().getMainParams(details, 0);
			// Live details without a live video stream are tracked as LINEAR; otherwise the entity
			// type follows the formatter's playback type.
			EntityType entityType = details.isLive() && StringUtil.isEmpty(details.getLiveVideoStream()) ? EntityType.LINEAR : EntityTypeKt.getAssetTypeFromPlaybackType(params.getType());
			String deviceType = BoxType.EOS.name();
			PushResultTrackingBundle actionResult;
			// A null code from the pull means success; any other value is tracked as an error with
			// a message built from the code's string form.
			if (errorCode == null) {
				actionResult = new PushResultTrackingBundle("Success", null);
			} else {
				actionResult = new PushResultTrackingBundle("Error", PushResultTrackingBundleKt.getFormatterLibraryErrorMessage(errorCode.toString()));
			}
			String assetTitle = details.getTitle();
			assetTitle = assetTitle != null ? assetTitle : "";

			String assetId = null;
			if (params != null) {
				// For type 0 the listing id is used as asset id when it is present; otherwise the
				// formatter's id is used.
				if (params.getType() == 0 && StringUtil.isNotEmpty(details.getListingIdAsString())) {
					assetId = details.getListingIdAsString();
				} else {
					assetId = params.getId();
				}
			}

			// Null asset id, title and provider values become empty strings, so the bundles never
			// hold null for them.
			assetId = assetId != null ? assetId : "";
			String providerId = details.getMediaGroupTitle();
			providerId = providerId != null ? providerId : "";

			PushTrackingBundle trackingBundle = new PushTrackingBundle(
					actionResult,
					new EntityTrackingBundle(entityType, assetId, assetTitle, providerId),
					new BoxTrackingBundle(new SmartCardByDeviceIdExecutable(deviceId).execute(), deviceType));

			ILgiTracker.Impl.get().trackActionPullFromTv(trackingBundle, null);
		}
	}
}
