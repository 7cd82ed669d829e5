/*
 * Static helpers for the Chromecast feature: they map title-card details into player tracking
 * bundles, post or cancel one status notification, check Google Play services and report failures,
 * set up the cast menu button, and compute post-padding time. The Play services check and the menu
 * setup share a check time stored in preferences. Because of it, a failed check is re-run from the
 * menu only after more than 15 seconds of server time. Entitlement and session state come from
 * global singletons rather than from arguments.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.coachmark.CoachmarkType;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager;
import com.ralrevex.horizon.ui.coachmark.PresentationOptions;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastSessionStatus;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.chromecast.ChromeCastUtilsNotificationsKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.tracking.TrackingBundleMappingExtensionsKt;
import com.ralrevex.orionandroid.tracking.model.ITrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.PlayerTrackingBundle;

public final class ChromeCastUtils {

	/**
	 * Shared by showNotification and cancelNotification, so each new notification replaces the
	 * previous one and cancel removes whichever is showing.
	 */
	private static final int NOTIFICATION_ID = 12345;
	/**
	 * Preference key holding the server time of the last Play services check, written by
	 * checkGooglePlayServices and read by initMenuItem.
	 */
	private static final String PREF_GPS_CHECK_TIME = "google_play_services_check_time";
	private static final int ERROR_DIALOG_REQUEST_CODE = 123;

	private ChromeCastUtils() {
		/* do nothing. */
	}
	
	@Nullable
	static ITrackingBundle toTrackingBundle(IPlayerTrackingBundle bundle) {
		if (bundle == null) {
			return null;
		}

		if (bundle.getIsLinear()) {
			return TrackingBundleMappingExtensionsKt.toLinearTrackingBundle(bundle);
		} else {
			return TrackingBundleMappingExtensionsKt.toVodTrackingBundle(bundle);
		}
	}
	
	/**
	 * Returns null for a null model. The fields both branches share are set first, with the
	 * download state fixed to "online" and the output type to "chromecast"; each branch then adds
	 * its linear or VOD fields.
	 */
	static IPlayerTrackingBundle buildPlayerTrackingBundle(
			boolean isLinear, ITitleCardDetailsModel titleCardDetailsModel) {
		if (titleCardDetailsModel == null) {
			return null;
		}
		PlayerTrackingBundle.Builder performer = PlayerTrackingBundle.builder();
		String listingId = titleCardDetailsModel.getListingIdAsString();
		performer.setListingId(listingId)
			.setStationId(titleCardDetailsModel.getStationId())
			.setStationTitle(titleCardDetailsModel.getStationTitle())
			.setSecondaryTitle(titleCardDetailsModel.getSecondaryTitle())
			.setProviderId(titleCardDetailsModel.getProviderId())
			.setDownloadState("online")
			.setDuration(titleCardDetailsModel.getDuration().intValue())
			.setOutputType("chromecast");

		if (isLinear) {
			return performer
					.setIsLinear(true)
					.setIsReplay(false)
					.setPlaybackState("Live")
					.setProgramId(titleCardDetailsModel.getProgramId())
					.setProgramTitle(titleCardDetailsModel.getTitle())
					.build();
		} else {
			// Here the linear flag is derived, not forced: a non-empty listing id still marks the
			// bundle linear, so an item on this path with listing id "123" maps through
			// toTrackingBundle as linear.
			return performer
					.setIsLinear(!StringUtil.isEmpty(listingId))
					.setIsReplay(titleCardDetailsModel.isHasReplay())
					.setParentId(titleCardDetailsModel.getParentId())
					.setPlaybackState(titleCardDetailsModel.getLiveContentState())
					.setMediaGroupId(titleCardDetailsModel.getMediaGroupId())
					.setMediaGroupName(titleCardDetailsModel.getMediaGroupTitle())
					.setMediaItemId(titleCardDetailsModel.getMediaItemIdAsString())
					.setMediaItemName(titleCardDetailsModel.getTitle())
					.build();
		}
	}

	static void cancelNotification(Context context) {
		// Without the system service there is nothing to cancel, so the call just returns.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			return;
		}
		notificationManager.cancel(NOTIFICATION_ID);

	}

	static void showNotification(Context context, CharSequence text) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			return;
		}

		Intent intent = new Intent(context, LaunchActivity.class);
		PendingIntent click = PendingIntent.getActivity(context, 0, intent, 0);
		// Posted on the "horizon" channel at maximum priority, titled with the branded application
		// name and carrying the caller's text; tapping it opens LaunchActivity.
		notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, "horizon")
					.setSmallIcon(UiUtil.hasL() ? R.drawable.ic_status_bar : R.drawable.ic_app_icon)
					.setContentTitle(context.getString(R.string.BRANDED_APPLICATION_TITLE))
					.setContentText(text)
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setContentIntent(click)
					.build()
		);
	}

	/**
	 * Records the check time before checking, so every call, successful or not, restarts the
	 * 15-second window used by initMenuItem. Returns true only for SUCCESS; any other result is
	 * mapped to a title and message pair, shown through showButtonInitError, and false is
	 * returned.
	 */
	public static boolean checkGooglePlayServices(Context context, INotificationManager notificationManager) {
		PreferenceHelper.set(PREF_GPS_CHECK_TIME, IServerTime.Impl.get().getServerTime());
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

		int isGooglePlayServicesAvailable = googleApiAvailability.isGooglePlayServicesAvailable(context);
		if (ConnectionResult.SUCCESS != isGooglePlayServicesAvailable) {
			String title;
			String contentText;
			switch (isGooglePlayServicesAvailable) {
				case ConnectionResult.SERVICE_UPDATING:
					title = context.getString(R.string.CHROMECAST_SERVICE_UPDATING_TITLE);
					contentText = context.getString(R.string.CHROMECAST_SERVICE_UPDATING_MESSAGE);
					break;
				case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
					title = context.getString(R.string.CHROMECAST_SERVICE_VERSION_UPDATE_REQUIRED_TITLE);
					contentText = context.getString(R.string.CHROMECAST_SERVICE_VERSION_UPDATE_REQUIRED_MESSAGE);
					break;
				case ConnectionResult.SERVICE_MISSING:
					title = context.getString(R.string.CHROMECAST_SERVICE_MISSING_TITLE);
					contentText = context.getString(R.string.CHROMECAST_SERVICE_MISSING_MESSAGE);
					break;
				case ConnectionResult.SERVICE_DISABLED:
					title = context.getString(R.string.CHROMECAST_SERVICE_DISABLED_TITLE);
					contentText = context.getString(R.string.CHROMECAST_SERVICE_DISABLED_MESSAGE);
					break;
				case ConnectionResult.SERVICE_INVALID:
					title = context.getString(R.string.CHROMECAST_SERVICE_INVALID_TITLE);
					contentText = context.getString(R.string.CHROMECAST_SERVICE_INVALID_MESSAGE);
					break;
				default:
					title = context.getString(R.string.CHROMECAST_CONNECTION_GENERAL_ERROR_TITLE);
					contentText = context.getString(R.string.CHROMECAST_CONNECTION_GENERAL_ERROR_MESSAGE);
					break;
			}
			// A resolution PendingIntent with request code ERROR_DIALOG_REQUEST_CODE is passed
			// only when Play services marks the error as user-resolvable; otherwise the error
			// notice gets null.
			ChromeCastUtilsNotificationsKt.showButtonInitError(context, notificationManager, title, contentText,
					googleApiAvailability.isUserResolvableError(isGooglePlayServicesAvailable)
					? googleApiAvailability.getErrorResolutionPendingIntent(context,
							isGooglePlayServicesAvailable, ERROR_DIALOG_REQUEST_CODE) : null);
			return false;
		}

		return true;
	}

	/**
	 * Milliseconds left past the item end once the duration is added: itemEnd 10000, duration 5000
	 * and currentTime 12000 give 3000; zero or less means the padding has passed.
	 */
	public static long getPostPaddingMilleseconds(long itemEnd, long duration,
			long currentTime) {
		return itemEnd + duration - currentTime;
	}

	/**
	 * Integer division drops the remainder before floor runs, then one is added, so 59999 ms gives
	 * 1 minute, 60000 gives 2 and 90000 gives 2.
	 */
	public static long getPostPaddingMinutes(long postPadding) {
		return (long) Math.floor(postPadding / 60000L) + 1;
	}

	public static void hideCoachmark(View boundView, ICoachmarkManager coachmarkManager, String userId) {
		coachmarkManager.hide(boundView, CoachmarkType.CHROMECAST, userId);
	}

	@Nullable
	public static MenuItem initMenuItem(Activity context, Menu menu, @NonNull INotificationManager notificationManager) {
		if (!isChromeCastAllowedForCountry() && !isChromeCastForcedEntitled()) {
			return null;
		}

		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			if (IServerTime.Impl.get().getServerTime() - PreferenceHelper.getLong(PREF_GPS_CHECK_TIME, 0L) > 15 * 1000L) {
				ChromeCastUtils.checkGooglePlayServices(context, notificationManager);
			}
			return null;
		}

		final MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		// A failure while wiring the cast button is shown as a general error notice, yet the item
		// found above is still returned.
		try {
			CastButtonFactory.setUpMediaRouteButton(context, menu, R.id.media_route_menu_item);
		} catch (Exception e) {
			ChromeCastUtilsNotificationsKt.showButtonInitError(context, notificationManager,
					context.getString(R.string.CHROMECAST_CONNECTION_GENERAL_ERROR_TITLE),
					context.getString(R.string.CHROMECAST_CONNECTION_GENERAL_ERROR_MESSAGE), null);
		}
		return mediaRouteMenuItem;
	}

	/**
	 * Active only when a device is connected and the session status is STARTED; a connected device
	 * in any other status counts as inactive.
	 */
	public static boolean isChromeCastActive() {
		return IChromeCastController.Impl.get().getConnectedDevice() != null && IChromeCastController.Impl.get().getSessionStatus() == ChromeCastSessionStatus.STARTED;
	}

	public static boolean isChromeCastAllowedForCountry() {
		return HorizonConfig.getInstance().getCq5().isAllowChromeCastStreaming();
	}

	/**
	 * Forced entitlement is the current session's VIP flag, which lets initMenuItem show the
	 * button even where the country setting disallows it.
	 */
	public static boolean isChromeCastForcedEntitled() {
		return HorizonConfig.getInstance().getSession().isVip();
	}

	/**
	 * True while getPostPaddingMilleseconds is positive, e.g. 1000 + 500 - 1200 = 300.
	 */
	public static boolean isPostPaddingVideo(long itemEnd, long duration,
			long currentTime) {
		return getPostPaddingMilleseconds(itemEnd, duration, currentTime) > 0;
	}

	/**
	 * Keyed by the CHROMECAST coachmark type and the user id, the same pair hideCoachmark passes;
	 * the tooltip uses bottom gravity.
	 */
	public static void showCoachmark(View boundView, ICoachmarkManager coachmarkManager, String userId) {
		coachmarkManager.show(boundView, CoachmarkType.CHROMECAST, userId,
				new PresentationOptions(Tooltip.Gravity.BOTTOM));
	}
}
