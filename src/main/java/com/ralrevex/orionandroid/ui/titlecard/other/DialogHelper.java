/*
 * Builds and shows the app's alert dialogs. Most public methods get an ICustomAlertDialog from the
 * IDialogManager singleton, set its title, message, buttons and listeners, then pass it back to
 * the manager to show. A static map keyed by the Type constants records whether each kind of
 * dialog is visible, cancelled or neither, and showDialogOnce reads it to skip a kind already
 * marked visible. The nested Status listener classes wrap caller callbacks and write that map when
 * a button is clicked or the dialog is cancelled or dismissed, which is what lets a kind be shown
 * again. Some methods bypass the map and show on every call, and the channel-visibility dialog
 * passes a database update to a thread pool from ICallBuilder.
 */
package com.ralrevex.orionandroid.ui.titlecard.other;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.editmodel.ChannelCursor;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.common.IError;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.network.outage.IOutage;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.IOfflineRestrictionManager;
import com.ralrevex.orionandroid.offline.OfflineTileTimeConverter;
import com.ralrevex.orionandroid.offline.preferences.OfflinePreferences;
import com.ralrevex.orionandroid.offline.util.OfflineIntentHelper;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.settings.pin.ParentalPinVerificationFragment;
import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel;
import com.ralrevex.orionandroid.utils.Messages;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile.IVirtualProfileException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public final class DialogHelper {

	@IntDef ({Type.CONCURRENCY, Type.NO_VIDEO_STREAMS, Type.OUT_OF_NETWORK, Type.GEO_BLOCKED, Type.ROOTED, Type.NON_WIFI, Type.LICENSE, Type.ADULT, Type.NOT_FOUND, Type.BLACKOUT, Type.ASSET_NOT_PLAYABLE, Type.BAD_CONNECTION, Type.REPLAY_NOT_ALLOWED, Type.ENTITLEMENT, Type.SIGN_IN, Type.NO_INTERNET, Type.PARENTAL_RATING, Type.PIN_LOCKED, Type.COMPANION_ERROR, Type.GENERAL, Type.STREAMING, Type.MOBILE, Type.DEVICE_UNREGISTRED, Type.DEVICE_UNREGISTRED_DEVICE_LIMIT_REACHED, Type.DEVICE_UNREGISTRED_ACTION_LIMIT_REACHED, Type.OUTAGE, Type.OV_INSUFFICIENT_STORAGE, Type.OV_MAX_DOWNLOADS_REACHED, Type.OV_MAX_MOVIES_REACHED, Type.OV_NO_CONNECTION, Type.OV_NO_LICENSE_FOUND, Type.OV_NEED_PIN_VERIFICATION_DIALOG, Type.OV_ON_REMOVE_FAILED_ASSET, Type.OV_DOWNLOAT_TILE_FILED, Type.OV_MAXIMUM_DOWNLOADS_FOR_ASSET_REACHED_DIALOG, Type.OV_NO_CONNECTION_ON_MENU_ITEM_CLICK, Type.USER_INACTIVE_DIALOG, Type.COMPANION_DISCONNECT_CONFIRMATION_DIALOG, Type.OVERLAY_DETECTED, Type.LOCATION_PERMISSION_RATIONALE_PERMISSION, Type.LOCATION_SERVICE_DISABLED, Type.LOCATION_NOT_DETERMINED, Type.OV_MAXIMUM_DOWNLOADS_PER_ACCOUNT_REACHED, Type.OV_MAXIMUM_MOVIES_PER_ACCOUNT_REACHED, Type.OV_MAXIMUM_EPISODES_PER_ACCOUNT_REACHED, Type.OV_MAXIMUM_DOWNLOADS_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED,
			Type.OV_MAXIMUM_MOVIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED, Type.OV_MAXIMUM_EPISODES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED, Type.OV_MAXIMUM_EPISODES_OF_SERIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED, Type.OV_DEFAULT_DOWNLOADING_ERROR_REACHED, Type.OV_ASSETS_WERE_WIPED_ON_UREGISTERED_DEVICE, Type.MAKE_CHANNEL_VISIBLE_DIALOG, Type.REPLAY_BOX_OPT_IN_DIALOG, Type.VIRTUAL_PROFILE_ERROR, Type.ULTRA_QUALITY_WARNING_DIALOG, Type.RECORDING_OUT_OF_HOME_DIALOG})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {
		int CONCURRENCY = 0;
		int NO_VIDEO_STREAMS = 1;
		int OUT_OF_NETWORK = 2;
		int GEO_BLOCKED = 3;
		int ROOTED = 4;
		int NON_WIFI = 5;
		int LICENSE = 6;
		int ADULT = 7;
		int NOT_FOUND = 8;
		int BLACKOUT = 9;
		int ASSET_NOT_PLAYABLE = 10;
		int BAD_CONNECTION = 11;
		int REPLAY_NOT_ALLOWED = 12;
		int ENTITLEMENT = 13;
		int SIGN_IN = 14;
		int NO_INTERNET = 15;
		int PARENTAL_RATING = 16;
		int PIN_LOCKED = 17;
		int COMPANION_ERROR = 18;
		int GENERAL = 19;
		int STREAMING = 20;
		int MOBILE = 21;
		int NONE = 22;
		int DEVICE_UNREGISTRED = 23;
		int DEVICE_UNREGISTRED_DEVICE_LIMIT_REACHED = 24;
		int DEVICE_UNREGISTRED_ACTION_LIMIT_REACHED = 25;
		int OUTAGE = 26;
		int OV_INSUFFICIENT_STORAGE = 27;
		int OV_MAX_DOWNLOADS_REACHED = 28;
		int OV_MAX_MOVIES_REACHED = 29;
		int OV_NO_CONNECTION = 30;
		int OV_NO_LICENSE_FOUND = 31;
		int OV_NEED_PIN_VERIFICATION_DIALOG = 32;
		int OV_ON_REMOVE_FAILED_ASSET = 33;
		int OV_DOWNLOAT_TILE_FILED = 34;
		int OV_NO_CONNECTION_ON_MENU_ITEM_CLICK = 35;
		int OV_MAXIMUM_DOWNLOADS_FOR_ASSET_REACHED_DIALOG = 36;
		// Values here are not in declaration order (38 comes before 37). Order does not affect the
		// status map; distinctness does.
		int USER_INACTIVE_DIALOG = 38;
		int COMPANION_DISCONNECT_CONFIRMATION_DIALOG = 37;
		int OVERLAY_DETECTED = 39;
		int LOCATION_PERMISSION_RATIONALE_PERMISSION = 40;
		int LOCATION_SERVICE_DISABLED = 41;
		int LOCATION_NOT_DETERMINED = 42;
		int OV_MAXIMUM_DOWNLOADS_PER_ACCOUNT_REACHED = 43;
		int OV_MAXIMUM_MOVIES_PER_ACCOUNT_REACHED = 44;
		int OV_MAXIMUM_EPISODES_PER_ACCOUNT_REACHED = 45;
		int OV_MAXIMUM_DOWNLOADS_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED = 46;
		int OV_MAXIMUM_MOVIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED = 47;
		int OV_MAXIMUM_EPISODES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED = 48;
		int OV_MAXIMUM_EPISODES_OF_SERIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED = 49;
		int OV_DEFAULT_DOWNLOADING_ERROR_REACHED = 50;
		int OV_ASSETS_WERE_WIPED_ON_UREGISTERED_DEVICE = 51;
		// 54 is declared before 52 and 53, and the value is still unique across the interface.
		int MAKE_CHANNEL_VISIBLE_DIALOG = 54;
		int REPLAY_BOX_OPT_IN_DIALOG = 52;
		int VIRTUAL_PROFILE_ERROR = 53;
		int ULTRA_QUALITY_WARNING_DIALOG = 55;
		int RECORDING_OUT_OF_HOME_DIALOG = 56;

		int UNDEFINED = -1;
	}

	/**
	 * Only VISIBLE blocks a new showing in showDialogOnce. NONE, CANCELLED and a missing map entry
	 * (null) all let the dialog through.
	 */
	public enum DialogStatus {
		NONE /*The dialog is not currently displayed and not cancelled*/,

		VISIBLE /*The dialog is currently displayed*/,

		CANCELLED /*The dialog has been cancelled*/
	}

	/**
	 * Static, so an entry lives as long as the class is loaded and is shared by every caller.
	 * showDialogOnce sets a key to VISIBLE, and the three Status listener classes set it back to
	 * NONE or CANCELLED. A kind whose dialog carries none of those listeners stays VISIBLE, so
	 * later requests for it are skipped until clearDialogStatuses runs.
	 */
	private final static Map<Integer, DialogStatus> dialogStatuses = new HashMap<>();

	/**
	 * Shared wiring for the simple one-button dialogs in showDialog. Clicking OK resets the key to
	 * NONE and cancelling sets it to CANCELLED, and either lets the same type show again. No
	 * caller callback is attached.
	 */
	private static void setupDialogWithResources(int dialogStatusKey, ICustomAlertDialog dialog, int headerResId, int descriptionResId) {
		dialog.setTitleText(headerResId);
		dialog.setMessage(descriptionResId);
		dialog.setPositiveButton(R.string.BUTTON_OK,  new StatusClickListener(null, dialogStatusKey));
		dialog.setCancelListener(new StatusCancelListener(null, dialogStatusKey));
	}

	/**
	 * Shows the dialog unless its key is VISIBLE, then marks it VISIBLE. NO_INTERNET and GENERAL
	 * act differently on a repeat request while visible: the call shows nothing and resets the key
	 * to NONE. Trace: first call finds null, shows the dialog and stores VISIBLE; second call
	 * stores NONE and shows nothing; third call shows again. For every other key a repeat request
	 * while VISIBLE does nothing.
	 */
	private static void showDialogOnce(@Type int dialogStatusKey, ICustomAlertDialog dialog, IDialogManager dialogManager) {
		if (dialogStatusKey == Type.NO_INTERNET || dialogStatusKey == Type.GENERAL) {
			if (dialogStatuses.get(dialogStatusKey) != DialogStatus.VISIBLE) {
				dialogManager.showAlertDialog(dialog);
				dialogStatuses.put(dialogStatusKey, DialogStatus.VISIBLE);
			} else {
				dialogStatuses.put(dialogStatusKey, DialogStatus.NONE);
			}
		} else {
			if (dialogStatuses.get(dialogStatusKey) != DialogStatus.VISIBLE) {
				dialogManager.showAlertDialog(dialog);
				dialogStatuses.put(dialogStatusKey, DialogStatus.VISIBLE);
			}
		}
	}

	/**
	 * Same wiring as setupDialogWithResources, but it takes finished strings for the cases where
	 * showDialog builds the text itself.
	 */
	private static void setupDialogWithText(int dialogStatusKey, ICustomAlertDialog dialog, String header, String description) {
		dialog.setTitleText(header);
		dialog.setMessage(description);
		dialog.setPositiveButton(R.string.BUTTON_OK, new StatusClickListener(null, dialogStatusKey));
		dialog.setCancelListener(new StatusCancelListener(null, dialogStatusKey));
	}

	/**
	 * Shared body of the no-internet dialogs. It is always keyed NO_INTERNET, so repeat calls
	 * follow showDialogOnce's toggle rule for that key. Both buttons and a cancel pass through
	 * status listeners, so the VISIBLE mark is cleared before the caller's callback runs.
	 */
	private static void showNoInternetDialogWithButtons(Context context, final OnClickListener positiveClick,
														final OnClickListener negativeClick, int positiveID, int negativeID) {
		// Zero means no label was given (showNoInternetDialog passes 0 for both). Generated
		// resource ids are never 0, so the check cannot collide with a real string.
		if (positiveID == 0) {
			positiveID = R.string.BUTTON_TRY_AGAIN;
		}
		// The default negative label depends on the callback: with no negativeClick the button
		// reads Cancel, with one it reads Close. An explicit negativeID overrides either.
		int titleResId = negativeClick == null ? R.string.BUTTON_CANCEL : R.string.CLOSE;
		if (negativeID == 0) {
			negativeID = titleResId;
		}

		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.GENERAL_NO_INTERNET_HEADER);
		dialog.setMessage(R.string.GENERAL_NO_INTERNET_ERROR);
		// Callbacks may be null here. StatusClickListener then only resets the status.
		dialog.setPositiveButton(positiveID, new StatusClickListener(positiveClick, Type.NO_INTERNET));
		dialog.setNegativeButton(negativeID, new StatusClickListener(negativeClick, Type.NO_INTERNET));
		dialog.setCancelListener(new StatusCancelListener(null, Type.NO_INTERNET));
		showDialogOnce(Type.NO_INTERNET, dialog, dialogManager);
	}

	/**
	 * Sets every kind back to not shown, including kinds whose dialogs never clear their own
	 * VISIBLE mark, such as the wiped-assets dialog.
	 */
	public static void clearDialogStatuses() {
		dialogStatuses.clear();
	}

	/**
	 * Shown on every call without consulting dialogStatuses. The caller supplies both button
	 * listeners directly, with no status wrapper.
	 */
	public static void showAssetWillBeExpiredDialog(@NonNull Context context, String assetName, long timeLeft,
												 OnClickListener positiveListener, OnClickListener negativeListener) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		// Built per call from the server clock, the resources, one two-argument pattern for each
		// of three units, and the plural resources for minutes, hours and days. convertTimeLeft
		// turns timeLeft into the text used in the title.
		OfflineTileTimeConverter offlineTileTimeConverter = new OfflineTileTimeConverter(
				IServerTime.Impl.get(),
				context.getResources(),
				"%1$s %2$s",
				"%1$s %2$s",
				"%1$s %2$s",
				R.plurals.number_of_minutes,
				R.plurals.number_of_hours,
				R.plurals.number_of_days);
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		// The title resource is a format string that takes the asset name as its first argument
		// and the converted time text as its second.
		dialog.setTitleText(String.format(context.getString(R.string.OV_ASSET_WILL_EXPIRE_TITLE), assetName, offlineTileTimeConverter.convertTimeLeft(timeLeft)));
		dialog.setMessage(R.string.OV_ASSET_WILL_EXPIRE_BODY);
		dialog.setPositiveButton(R.string.ACTION_MENU_DOWNLOAD, positiveListener);
		dialog.setNegativeButton(R.string.BUTTON_CANCEL, negativeListener);
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * No listener on this dialog resets OV_ASSETS_WERE_WIPED_ON_UREGISTERED_DEVICE. After the
	 * first showing the key stays VISIBLE, so later calls are skipped until clearDialogStatuses
	 * runs.
	 */
	public static void showAssetsWasWipedOnUnregisteredDeviceDialog(Activity context) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_DEREGISTERED_DEVICE_ALERT_HEADER);
		dialog.setMessage(R.string.OV_DEREGISTERED_DEVICE_WIPE_ASSETS_ALERT_BODY);
		dialog.setPositiveButton(R.string.BUTTON_OK, null);
		showDialogOnce(Type.OV_ASSETS_WERE_WIPED_ON_UREGISTERED_DEVICE, dialog, dialogManager);
	}

	/**
	 * A second call while this dialog is marked visible is skipped, and so is
	 * showDialog(BAD_CONNECTION), because both use the BAD_CONNECTION key.
	 */
	public static void showBadConnectionsLimitDialog(@NonNull Context context, @Nullable final OnClickListener clickListener) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.GENERAL_NO_SERVICE_HEADER);
		dialog.setMessage(R.string.INSUFFICIENT_BANDWITH_ERROR);
		// The OK button is attached as the negative button. The wrapper resets the key, the
		// optional listener runs, and then the dialog dismisses itself.
		dialog.setNegativeButton(R.string.BUTTON_OK, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				dialog.dismissAlertDialog();
			}
		}, Type.BAD_CONNECTION));
		// Made non-cancelable, and the dismiss listener resets BAD_CONNECTION again, which also
		// covers a dismissal that does not come from the button.
		dialog.setCancelableDialog(false);
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.BAD_CONNECTION));
		showDialogOnce(Type.BAD_CONNECTION, dialog, dialogManager);
	}

	/**
	 * Shown on every call without a status check. Close and a cancel both report success(true) to
	 * the optional callback, so the caller gets the same answer either way. The dismiss listener
	 * only resets the REPLAY_BOX_OPT_IN_DIALOG entry.
	 */
	public static void showBoxOptInDialog(Context context, @Nullable final ISuccess<Boolean> callback) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.REP_OPTIN_ONBOX_TITLE);
		dialog.setMessage(context.getString(R.string.REP_OPTIN_ONBOX_BODY));
		dialog.setPositiveButton(R.string.CLOSE, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.success(true);
				}
			}
		});
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.REPLAY_BOX_OPT_IN_DIALOG));
		dialog.setCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null) {
					callback.success(true);
				}
			}
		});
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Keyed Type.NONE, which no other method here uses, so it blocks only a second cancel dialog.
	 * The single button carries the cancel label but calls okListener.
	 */
	public static void showCancelDialog(Context context, String message, OnClickListener okListener, final DialogInterface.OnCancelListener cancelListener) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.BUTTON_CANCEL, new StatusClickListener(okListener, Type.NONE));
		// A cancel resets the key to NONE rather than CANCELLED and then calls cancelListener
		// without a null check, so callers must pass one.
		dialog.setCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogStatuses.put(Type.NONE, DialogStatus.NONE);
				cancelListener.onCancel(dialog);
			}
		});
		showDialogOnce(Type.NONE, dialog, dialogManager);

	}

	/**
	 * A plain one-button notice shown on every call. Nothing here reads or writes dialogStatuses.
	 */
	public static void showCantPlayDownloadedItemDialog(@NonNull Context context) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.ASSET_NOT_PLAYABLE_HEADER);
		dialog.setMessage(R.string.ASSET_NOT_PLAYABLE_BODY);
		dialog.setPositiveButton(R.string.BUTTON_OK, null);
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * The title resource takes the device name as its format argument. The dialog is
	 * non-cancelable but still carries a cancel listener for the same key.
	 */
	public static void showCompanionDisconnectConfirmationDialog(FragmentActivity context, String deviceName, final IDialogClickListener listener) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(context.getString(R.string.COMPANION_DEVICE_ALERT_TITLE_PREFIX, deviceName));
		dialog.setMessage(R.string.COMPANION_DEVICE_DISCONNECT_ALERT_MESSAGE);
		// Yes and No each notify the optional listener and then dismiss. The dismiss listener
		// clears the VISIBLE mark so the next call can show again.
		dialog.setPositiveButton(R.string.YES, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPositiveClick();
				}
				dialog.dismissAlertDialog();
			}
		});
		dialog.setNegativeButton(R.string.NO_STR, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNegativeClick();
				}
				dialog.dismissAlertDialog();
			}
		});
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.COMPANION_DISCONNECT_CONFIRMATION_DIALOG));
		dialog.setCancelableDialog(false);
		dialog.setCancelListener(new StatusCancelListener(null, Type.COMPANION_DISCONNECT_CONFIRMATION_DIALOG));
		showDialogOnce(Type.COMPANION_DISCONNECT_CONFIRMATION_DIALOG, dialog, dialogManager);
	}

	/**
	 * Only the Close button clears COMPANION_ERROR: its wrapper resets the key before calling the
	 * listener and dismissing. The dialog has no cancel or dismiss listener, so if it closes
	 * another way the key stays VISIBLE and later calls are skipped until the status is reset.
	 */
	public static void showCompanionErrorDialog(@NonNull Context context, String message, final OnClickListener clickListener) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				dialog.dismissAlertDialog();
			}
		}, Type.COMPANION_ERROR));
		dialog.setTitleText(R.string.CHROMECAST_ERROR_HEADRER);
		dialog.setMessage(message);
		showDialogOnce(Type.COMPANION_ERROR, dialog, dialogManager);
	}

	/**
	 * Sets up one of the listed types and shows it through showDialogOnce, keyed by the type
	 * itself. A type with no case here gets no title, message or buttons from this method but is
	 * still passed to showDialogOnce.
	 */
	public static void showDialog(int type, Context activity) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(activity);
		switch (type) {
			case Type.NO_VIDEO_STREAMS:
				setupDialogWithResources(type, dialog, R.string.GENERAL_NO_SERVICE_HEADER, R.string.TITLECARD_NOT_UNAVAILABLE_CHANNEL_BODY);
				break;
			case Type.CONCURRENCY:
				setupDialogWithResources(type, dialog, R.string.PLAYER_CONCURRENT_HEADER, R.string.PLAYER_CONCURRENT_BODY);
				break;
			case Type.OUT_OF_NETWORK:
				setupDialogWithResources(type, dialog, R.string.TITLECARD_OUT_OF_NETWORK_HEADER, R.string.TITLECARD_OUT_OF_NETWORK_BODY);
				break;
			case Type.GEO_BLOCKED:
				setupDialogWithResources(type, dialog, R.string.ASSET_NOT_PLAYABLE_HEADER, R.string.TITLECARD_VIDEO_GEO_BLOCKED_BODY);
				break;
			case Type.ROOTED:
				setupDialogWithResources(type, dialog, R.string.PLAYER_ROOTED_ANDROID_HEADER, R.string.PLAYER_ROOTED_ANDROID_BODY);
				break;
			case Type.NON_WIFI:
				setupDialogWithResources(type, dialog, R.string.GENERAL_NO_SERVICE_HEADER, R.string.NON_WIFI_NETWORK_DETECTED);
				break;
			case Type.LICENSE:
				// LICENSE reuses the no-internet texts and also records a no-internet error with
				// the tracker under the label "Titlecard".
				setupDialogWithResources(type, dialog, R.string.GENERAL_NO_INTERNET_HEADER, R.string.GENERAL_NO_INTERNET_ERROR);
				ILgiTracker.Impl.get().trackErrorNoInternet("Titlecard");
				break;
			case Type.ADULT:
				setupDialogWithResources(type, dialog, R.string.ASSET_NOT_PLAYABLE_HEADER, R.string.ASSET_NOT_PLAYABLE_ADULT_BODY);
				break;
			case Type.REPLAY_NOT_ALLOWED:
				setupDialogWithResources(type, dialog, R.string.PLAYER_ROOTED_ANDROID_HEADER, R.string.REPLAY_NOT_ENTITLED_MESSAGE);
				break;
			case Type.ASSET_NOT_PLAYABLE:
				// Built from strings because a fixed literal suffix is appended to the resource
				// body text.
				setupDialogWithText(type, dialog, activity.getString(R.string.ASSET_NOT_PLAYABLE_HEADER),
						activity.getString(R.string.ASSET_NOT_PLAYABLE_BODY) + "(-2030)");
				break;
			case Type.BLACKOUT:
				setupDialogWithResources(type, dialog, R.string.GENERAL_NO_SERVICE_HEADER, R.string.BLACKOUT_MESSAGE);
				break;
			case Type.BAD_CONNECTION:
				// Same texts as showBadConnectionsLimitDialog but with the shared OK and cancel
				// wiring. The two share the BAD_CONNECTION key, so each blocks the other while one
				// is marked visible.
				setupDialogWithText(type, dialog, activity.getString(R.string.GENERAL_NO_SERVICE_HEADER),
						activity.getString(R.string.INSUFFICIENT_BANDWITH_ERROR));
				break;
			case Type.OVERLAY_DETECTED:
				setupDialogWithResources(type, dialog, R.string.PICKUP_FROM_TV_ERROR_TITLE, R.string.OVERLAY_DETECTED_DIALOG_MESSAGE);
				break;
		}
		// Runs for every type, including types the switch left unconfigured.
		showDialogOnce(type, dialog, dialogManager);
	}

	/**
	 * One-button notice shown on every call. OK has no listener and no status bookkeeping.
	 */
	public static void showDownloadForbiddenDialog(@NonNull Context context) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_FORBIDDEN_ALERT_TITLE);
		dialog.setMessage(R.string.OV_FORBIDDEN_ALERT_BODY);
		dialog.setPositiveButton(R.string.BUTTON_OK, null);
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Both buttons pass the caller's listeners straight through, with no status wrapper, and the
	 * dialog is shown on every call.
	 */
	public static void showEnableMobileDownloadsDialog(@NonNull Activity context, OnClickListener positiveListener, OnClickListener negativeListener) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MESSAGE_MOBILE_DOWNLOAD_TITLE_IOS_AND);
		dialog.setMessage(R.string.OV_MESSAGE_MOBILE_DOWNLOAD_BODY_IOS_AND);
		dialog.setPositiveButton(R.string.OV_BUTTON_MOBILE_DOWNLOAD_ENABLE_IOS_AND, positiveListener);
		dialog.setNegativeButton(R.string.OV_BUTTON_MOBILE_DOWNLOAD_CANCEL_IOS_AND, negativeListener);
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Keyed OV_NO_CONNECTION_ON_MENU_ITEM_CLICK and set non-cancelable. Its buttons call the
	 * listener directly rather than through StatusClickListener, so the key is cleared by the
	 * dismiss listener.
	 */
	public static void showGoToDownloadsSection(final FragmentActivity context, final IDialogClickListener listener) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.GENERAL_NO_INTERNET_HEADER);
		dialog.setMessage(R.string.GENERAL_NO_INTERNET_ERROR);
		dialog.setNegativeButton(R.string.BUTTON_CANCEL, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the callback and the dismissal sit inside the null check, so with a null
				// listener this button neither notifies nor dismisses. The positive button below
				// behaves the same way.
				if (listener != null) {
					listener.onNegativeClick();
					dialog.dismissAlertDialog();
				}
			}
		});
		dialog.setPositiveButton(R.string.OV_SEE_DOWNLOADS_ACTION, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPositiveClick();
					dialog.dismissAlertDialog();
				}
			}
		});
		// Status is reset on dismiss. Either button dismisses the dialog, with or without a listener.
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_NO_CONNECTION_ON_MENU_ITEM_CLICK));
		dialog.setCancelableDialog(false);
		dialog.setCancelListener(new StatusCancelListener(null, Type.OV_NO_CONNECTION_ON_MENU_ITEM_CLICK));
		showDialogOnce(Type.OV_NO_CONNECTION_ON_MENU_ITEM_CLICK, dialog, dialogManager);
	}

	/**
	 * Does anything only when the preference allows it and the restriction manager reports the
	 * disk state as not OK. The showing is recorded in OfflinePreferences before the dialog is
	 * built, so that gate can hold back later calls.
	 */
	public static void showInsufficientStorageDialog(@NonNull final Context context) {
		IOfflineRestrictionManager restrictionManager = IOfflineManager.Impl.get().getOfflineRestrictionManager();
		if (OfflinePreferences.isShowingInsufficientStorageDialogAllowed() && !restrictionManager.isDiskStateOk()) {
			OfflinePreferences.onShowingInsufficientStorageDialog();
			IDialogManager dialogManager = IDialogManager.Impl.get();
			final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
			dialog.setTitleText(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_TITLE);
			long size;
			String message;
			// reason 0: the minimum headroom was reached, otherwise the maximum storage
			if (restrictionManager.getDiskNotAvailableReason() == 0) {
				size = restrictionManager.getHeadroomInMegaBytes();
				// Above 1000 MB the GB variant of the message is chosen. Exactly 1000 stays in the
				// MB variant.
				if (size > 1000) {
					message = context.getString(R.string.OV_NOT_ENOUGH_SPACE_MIN_HEADROOM_GB_REACHED_BODY);
				} else {
					message = context.getString(R.string.OV_NOT_ENOUGH_SPACE_MIN_HEADROOM_MB_REACHED_BODY);
				}
			} else {
				size = restrictionManager.getMaxAvailableStorageInMegaBytes();
				if (size > 1000) {
					message = context.getString(R.string.OV_NOT_ENOUGH_SPACE_MAX_STORAGE_GB_REACHED_BODY);
				} else {
					message = context.getString(R.string.OV_NOT_ENOUGH_SPACE_MAX_STORAGE_MB_REACHED_BODY);
				}
			}
			// Sizes over 1000 MB are divided by 1000, not 1024, and formatted with at most one
			// decimal: 2500 becomes "2.5", 2000 becomes "2" and 1234 becomes "1.2". Otherwise the
			// raw megabyte count fills the template, so 800 gives "800".
			if (size > 1000) {
				message = String.format(message, new DecimalFormat("#.#").format(size / 1000.0f));
			} else {
				message = String.format(message, String.valueOf(size));
			}
			dialog.setMessage(message);
			// Manage downloads opens the downloads screen from the given context and does not
			// dismiss the dialog here. Close dismisses it, and the dismiss listener then resets
			// OV_INSUFFICIENT_STORAGE. The dialog is shown without a status check.
			dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
				}
			}, Type.OV_INSUFFICIENT_STORAGE));
			dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissAlertDialog();
				}
			}, Type.OV_INSUFFICIENT_STORAGE));
			dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_INSUFFICIENT_STORAGE));
			dialogManager.showAlertDialog(dialog);
		}
	}

	/**
	 * No title is set. Try again, Close and a cancel all reset LOCATION_NOT_DETERMINED before
	 * calling the caller's listener, and a cancel passes a null view to negatively.
	 */
	public static void showLocationNotDeterminedDialog(Context context, OnClickListener positively, OnClickListener negatively) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setMessage(R.string.LOCATION_SERVICE_ERROR);
		dialog.setPositiveButton(R.string.BUTTON_TRY_AGAIN, new StatusClickListener(positively, Type.LOCATION_NOT_DETERMINED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(negatively, Type.LOCATION_NOT_DETERMINED));
		dialog.setCancelListener(new StatusCancelListener(negatively, Type.LOCATION_NOT_DETERMINED));
		showDialogOnce(Type.LOCATION_NOT_DETERMINED, dialog, dialogManager);
	}

	/**
	 * Shares the LOCATION_PERMISSION_RATIONALE_PERMISSION key with
	 * showLocationPermissionRationaleGoToSettings, so while either is marked visible a call to the
	 * other is skipped.
	 */
	public static void showLocationPermissionRationale(Context context, OnClickListener positively, OnClickListener negatively) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.LOCATION_PERMISSION_ERROR_TITLE);
		dialog.setMessage(R.string.LOCATION_PERMISSION_ERROR_BODY);
		dialog.setPositiveButton(R.string.BUTTON_ENABLE_NOCAPS, new StatusClickListener(positively, Type.LOCATION_PERMISSION_RATIONALE_PERMISSION));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(negatively, Type.LOCATION_PERMISSION_RATIONALE_PERMISSION));
		dialog.setCancelListener(new StatusCancelListener(negatively, Type.LOCATION_PERMISSION_RATIONALE_PERMISSION));
		showDialogOnce(Type.LOCATION_PERMISSION_RATIONALE_PERMISSION, dialog, dialogManager);
	}

	public static void showLocationPermissionRationaleGoToSettings(Context context, OnClickListener positively, OnClickListener negatively) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		// The body joins the standard permission text and the go-to-settings text with a blank
		// line between them. Buttons and key match the plain rationale dialog.
		String bodyText = String.format("%1$s\n\n%2$s",
				context.getString(R.string.LOCATION_PERMISSION_ERROR_BODY),
				context.getString(R.string.LOCATION_PERMISSION_ERROR_GO_TO_THE_SETTINGS_BODY));
		dialog.setTitleText(R.string.LOCATION_PERMISSION_ERROR_TITLE);
		dialog.setMessage(bodyText);
		dialog.setPositiveButton(R.string.BUTTON_ENABLE_NOCAPS, new StatusClickListener(positively, Type.LOCATION_PERMISSION_RATIONALE_PERMISSION));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(negatively, Type.LOCATION_PERMISSION_RATIONALE_PERMISSION));
		dialog.setCancelListener(new StatusCancelListener(negatively, Type.LOCATION_PERMISSION_RATIONALE_PERMISSION));
		showDialogOnce(Type.LOCATION_PERMISSION_RATIONALE_PERMISSION, dialog, dialogManager);
	}

	/**
	 * Enable, Close and a cancel all reset LOCATION_SERVICE_DISABLED before the caller's callback
	 * runs. On a cancel, negatively receives a null view.
	 */
	public static void showLocationServiceEnable(Context context, OnClickListener positively, OnClickListener negatively) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.LOCATION_MODAL_TITLE);
		dialog.setMessage(R.string.LOCATION_MODAL_BODY);
		dialog.setPositiveButton(R.string.BUTTON_ENABLE_NOCAPS, new StatusClickListener(positively, Type.LOCATION_SERVICE_DISABLED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(negatively, Type.LOCATION_SERVICE_DISABLED));
		dialog.setCancelListener(new StatusCancelListener(negatively, Type.LOCATION_SERVICE_DISABLED));
		showDialogOnce(Type.LOCATION_SERVICE_DISABLED, dialog, dialogManager);
	}

	/**
	 * Enable first calls the caller's listener and then hands a ChannelVisibilityUpdater to
	 * ICallBuilder.Impl.CACHED_THREAD_POOL, capturing the channel id, the context and the manager
	 * for a later error dialog. Cancel and a cancel both route to negatively.
	 */
	public static void showMakeChannelVisibleDialog(final String channelId, final Context context, final OnClickListener positively, final OnClickListener negatively) {
		final IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.CHANNEL_DISABLED_IN_CHANNEL_LINE_UP_TITLE);
		dialog.setMessage(R.string.CHANNEL_DISABLED_IN_CHANNEL_LINE_UP_BODY);
		dialog.setPositiveButton(R.string.BUTTON_ENABLE_NOCAPS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positively != null) {
					positively.onClick(v);
				}
				ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new ChannelVisibilityUpdater(channelId, context, dialogManager));
			}
		}, Type.MAKE_CHANNEL_VISIBLE_DIALOG));
		dialog.setNegativeButton(R.string.BUTTON_CANCEL, new StatusClickListener(negatively, Type.MAKE_CHANNEL_VISIBLE_DIALOG));
		dialog.setCancelListener(new StatusCancelListener(negatively, Type.MAKE_CHANNEL_VISIBLE_DIALOG));
		showDialogOnce(Type.MAKE_CHANNEL_VISIBLE_DIALOG, dialog, dialogManager);
	}

	/**
	 * The body is a fixed string resource. Manage downloads opens the downloads screen, Close
	 * dismisses, and the dismiss listener resets the key. Shown on every call rather than through
	 * showDialogOnce, as are the other download-limit dialogs below.
	 */
	public static void showMaxDownloadsPerProviderOrStudioInAccountDialog(@NonNull final Context context, int limit) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_DOWNLOADS_PER_STUDIO_REACHED_ALERT_HEADER);
		dialog.setMessage(context.getString(R.string.OV_MAX_DOWNLOADS_PER_STUDIO_REACHED_ALERT_BODY_WITHOUT_PARAMETER));
		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAXIMUM_DOWNLOADS_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAXIMUM_DOWNLOADS_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAXIMUM_DOWNLOADS_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * The body is the resource template filled with maxDownloads by StringUtil.format. Marked
	 * cancelable, and Close plus the dismiss listener both reset OV_MAX_DOWNLOADS_REACHED.
	 */
	public static void showMaxDownloadsReachedDialog(@NonNull final Context context, long maxDownloads) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_DOWNLOADS_REACHED_NOTIFICATION_HEADER);

		String formattedMsg = StringUtil.format(context.getString(R.string.OV_MAX_DOWNLOADS_REACHED_NOTIFICATION_BODY), maxDownloads);
		dialog.setMessage(formattedMsg);

		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAX_DOWNLOADS_REACHED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAX_DOWNLOADS_REACHED));
		dialog.setCancelableDialog(true);
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAX_DOWNLOADS_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Same layout as the per-provider download limit dialog, keyed
	 * OV_MAXIMUM_EPISODES_OF_SERIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED, with a fixed body
	 * string.
	 */
	public static void showMaxEpisodesOfSeriesPerProviderReachedDialog(@NonNull final Context context, long limit) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_EPISODE_DOWNLOADS_PER_SERIES_PER_STUDIO_REACHED_ALERT_HEADER);
		dialog.setMessage(context.getString(R.string.OV_MAX_EPISODE_DOWNLOADS_PER_SERIES_PER_STUDIO_REACHED_ALERT_BODY_WITHOUT_PARAMETER));
		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAXIMUM_EPISODES_OF_SERIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAXIMUM_EPISODES_OF_SERIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAXIMUM_EPISODES_OF_SERIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Same layout as the other limit dialogs, keyed
	 * OV_MAXIMUM_EPISODES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED, with a fixed body string.
	 */
	public static void showMaxEpisodesPerProviderReachedDialog(@NonNull final Context context, int limit) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_EPISODE_DOWNLOADS_PER_STUDIO_REACHED_ALERT_HEADER);
		dialog.setMessage(context.getString(R.string.OV_MAX_EPISODE_DOWNLOADS_PER_STUDIO_REACHED_ALERT_BODY_WITHOUT_PARAMETER));
		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAXIMUM_EPISODES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAXIMUM_EPISODES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAXIMUM_EPISODES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Same layout again, keyed OV_MAXIMUM_MOVIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED, with a
	 * fixed body string.
	 */
	public static void showMaxMoviesPerProviderReachedDialog(@NonNull final Context context, int limit) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_MOVIE_DOWNLOADS_PER_STUDIO_REACHED_ALERT_HEADER);
		dialog.setMessage(context.getString(R.string.OV_MAX_MOVIE_DOWNLOADS_PER_STUDIO_REACHED_ALERT_BODY_WITHOUT_PARAMETER));
		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAXIMUM_MOVIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAXIMUM_MOVIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAXIMUM_MOVIES_PER_PROVIDER_STUDIO_PER_ACCOUNT_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Mirrors showMaxDownloadsReachedDialog, with maxMovies formatted into the movies template and
	 * the OV_MAX_MOVIES_REACHED key.
	 */
	public static void showMaxMoviesReachedDialog(@NonNull final Context context, long maxMovies) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_MOVIES_DOWNLOADS_REACHED_ALERT_HEADER);

		String formattedMsg = StringUtil.format(context.getString(R.string.OV_MAX_MOVIES_DOWNLOADS_REACHED_ALERT_BODY), maxMovies);
		dialog.setMessage(formattedMsg);

		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAX_MOVIES_REACHED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAX_MOVIES_REACHED));
		dialog.setCancelableDialog(true);
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAX_MOVIES_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Same layout as the other per-account limit dialogs, keyed
	 * OV_MAXIMUM_EPISODES_PER_ACCOUNT_REACHED.
	 */
	public static void showMaxOfActiveEpisodesPerAccountReachedDialog(@NonNull final Context context, int limit) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_EPISODE_DOWNLOADS_PER_ACCOUNT_REACHED_ALERT_HEADER);
		dialog.setMessage(context.getString(R.string.OV_MAX_EPISODE_DOWNLOADS_PER_ACCOUNT_REACHED_ALERT_BODY_WITHOUT_PARAMETER));
		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAXIMUM_EPISODES_PER_ACCOUNT_REACHED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAXIMUM_EPISODES_PER_ACCOUNT_REACHED));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAXIMUM_EPISODES_PER_ACCOUNT_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Unlike the sibling limit dialogs, its dismissing button is labelled Cancel rather than
	 * Close. It is keyed OV_MAXIMUM_DOWNLOADS_PER_ACCOUNT_REACHED.
	 */
	public static void showMaximumDownloadsPerAccountReachedDialog(@NonNull final Context context, long maxDownloads) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_DOWNLOADS_PER_ACCOUNT_REACHED_ALERT_TITLE);
		dialog.setMessage(context.getString(R.string.OV_MAX_DOWNLOADS_PER_ACCOUNT_REACHED_ALERT_BODY_WITHOUT_PARAMETER));
		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAXIMUM_DOWNLOADS_PER_ACCOUNT_REACHED));
		dialog.setNegativeButton(R.string.BUTTON_CANCEL, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAXIMUM_DOWNLOADS_PER_ACCOUNT_REACHED));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAXIMUM_DOWNLOADS_PER_ACCOUNT_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * The message resource comes from the caller. The single Cancel-labelled button carries an
	 * empty listener, so its only effect in this code is the status reset done by
	 * StatusClickListener.
	 */
	public static void showMaximumDownloadsReachedDialog(@NonNull final Context context, @StringRes int maxMesageId) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_ASSET_LIFITIME_LIMIT_REACHED_HEADER);
		dialog.setMessage(maxMesageId);
		dialog.setPositiveButton(R.string.BUTTON_CANCEL, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, Type.OV_MAXIMUM_DOWNLOADS_FOR_ASSET_REACHED_DIALOG));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAXIMUM_DOWNLOADS_FOR_ASSET_REACHED_DIALOG));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Same layout as the other per-account limit dialogs, keyed
	 * OV_MAXIMUM_MOVIES_PER_ACCOUNT_REACHED.
	 */
	public static void showMaximumMoviesPerAccountReachedDialog(@NonNull final Context context, int limit) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_MAX_MOVIE_DOWNLOADS_PER_ACCOUNT_REACHED_ALERT_HEADER);
		dialog.setMessage(context.getString(R.string.OV_MAX_MOVIE_DOWNLOADS_PER_ACCOUNT_REACHED_ALERT_BODY_WITHOUT_PARAMETER));
		dialog.setPositiveButton(R.string.OV_NOT_ENOUGH_SPACE_AVAILABLE_MANAGE_DOWNLOADS, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(OfflineIntentHelper.getShowDownloadsIntent());
			}
		}, Type.OV_MAXIMUM_MOVIES_PER_ACCOUNT_REACHED));
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_MAXIMUM_MOVIES_PER_ACCOUNT_REACHED));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_MAXIMUM_MOVIES_PER_ACCOUNT_REACHED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * If the restriction manager already records the user as notified, the callback runs at once
	 * with a null view and no dialog appears. Otherwise the notified flag is recorded before the
	 * non-cancelable dialog is shown, and OK runs the callback and then dismisses. onClickListener
	 * is called without a null check on both paths.
	 */
	public static void showNeedPinVerificationDialog(@NonNull final Context context, final OnClickListener onClickListener) {
		if (IOfflineManager.Impl.get().getOfflineRestrictionManager().isUserNotifiedAboutWipedLicense()) {
			onClickListener.onClick(null);
		} else {
			IOfflineManager.Impl.get().getOfflineRestrictionManager().onUserNotifiedAboutWipedLicense();
			IDialogManager dialogManager = IDialogManager.Impl.get();
			final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
			dialog.setTitleText(R.string.OV_WIPED_LICENSE_PIN_VERIFICATION_HEADER);
			dialog.setMessage(R.string.OV_WIPED_LICENSE_PIN_VERIFICATION);
			dialog.setNegativeButton(R.string.BUTTON_OK, new StatusClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickListener.onClick(v);
					dialog.dismissAlertDialog();
				}
			}, Type.OV_NEED_PIN_VERIFICATION_DIALOG));
			dialog.setCancelableDialog(false);
			dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_NEED_PIN_VERIFICATION_DIALOG));
			dialogManager.showAlertDialog(dialog);
		}
	}

	/**
	 * Passes zero ids so both button labels take their defaults, then records a no-internet error
	 * with the "Titlecard" label. The tracking call runs even when showDialogOnce skips the
	 * dialog.
	 */
	public static void showNoInternetDialog(Context context, final OnClickListener positiveClick, final OnClickListener negativeClick) {
		showNoInternetDialogWithButtons(context, positiveClick, negativeClick, 0, 0);
		ILgiTracker.Impl.get().trackErrorNoInternet("Titlecard");
	}

	/**
	 * Convenience overloads that fill the missing callbacks with null before reaching the
	 * three-argument form.
	 */
	public static void showNoLicenseDialog(@NonNull Context context) {
		showNoLicenseDialog(context, null);
	}

	public static void showNoLicenseDialog(@NonNull Context context, @Nullable final OnClickListener listener) {
		showNoLicenseDialog(context, listener, null);
	}

	/**
	 * Non-cancelable. OK resets OV_NO_LICENSE_FOUND, calls the optional click listener, then
	 * dismisses.
	 */
	public static void showNoLicenseDialog(@NonNull Context context, @Nullable final OnClickListener clickListener,
										   final OnDismissListener dismissListener) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_WIPED_LICENSE_HEADER);
		dialog.setMessage(R.string.OV_WIPED_LICENSE);
		dialog.setNegativeButton(R.string.BUTTON_OK, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				dialog.dismissAlertDialog();
			}
		}, Type.OV_NO_LICENSE_FOUND));
		dialog.setCancelableDialog(false);
		// The caller's dismiss listener runs before the key is reset, so a no-license dialog
		// requested from inside it still sees VISIBLE and is skipped.
		dialog.setDismissListener(new StatusResetDismissListener(dismissListener, Type.OV_NO_LICENSE_FOUND));
		showDialogOnce(Type.OV_NO_LICENSE_FOUND, dialog, dialogManager);
	}

	/**
	 * The body format string receives the asset's unified failed error code as text. OK removes
	 * the asset by id through the offline asset provider, and Cancel dismisses. Shown on every
	 * call.
	 */
	public static void showOnFailedAssetRemovedDialog(@NonNull Context context, final IQueuedAsset queuedAsset) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OV_DOWNLOAD_TILE_DOWNLOAD_CENTER_FAILED);
		dialog.setMessage(String.format(context.getString(R.string.OV_DOWNLOAD_FAILED_EXPLANATION_ALERT_BODY), String
				.valueOf(queuedAsset.getUnifiedFailedErrorCode())));
		dialog.setCancelableDialog(false);
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.OV_ON_REMOVE_FAILED_ASSET));
		dialog.setNegativeButton(R.string.BUTTON_CANCEL, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.OV_DOWNLOAT_TILE_FILED));
		dialog.setPositiveButton(R.string.BUTTON_OK, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IOfflineManager.Impl.get().getAssetProvider().removeAsset(queuedAsset.getId(), true);
			}
		}, Type.OV_DOWNLOAT_TILE_FILED));
		dialogManager.showAlertDialog(dialog);
	}

	/**
	 * Returns the dialog so the caller keeps a handle to it. Close calls dialogClosed without
	 * passing through a status listener, and a cancel marks OUTAGE as CANCELLED.
	 */
	public static ICustomAlertDialog showOutageDialog(Context context, final IDialogClosed dialogClosed) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.DOWN_FOR_MAINTENANCE);
		dialog.setMessage(Messages.getOutage(IOutage.Impl.get()));
		dialog.setNegativeButton(R.string.CLOSE, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogClosed != null) {
					dialogClosed.onDialogClosed();
				}
			}
		});
		// Returning true for every key consumes all key events, so back never reaches the default
		// handling. Back triggers dialogClosed instead, and other keys are swallowed.
		dialog.setKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (dialogClosed != null) {
						dialogClosed.onDialogClosed();
					}
				}
				return true;
			}
		});
		dialog.setCancelListener(new StatusCancelListener(null, Type.OUTAGE));
		showDialogOnce(Type.OUTAGE, dialog, dialogManager);
		return dialog;
	}

	/**
	 * The minutes value is inserted as text into the lockout body.
	 */
	public static void showPinLockedDialog(Context context, final ParentalPinVerificationFragment.IPinVerificationListener parentalPinVerificationListener, long minutes) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.PIN_INTRO_CAPTION_LOCKOUT_HEADER);
		dialog.setMessage(context.getString(R.string.PIN_INTRO_CAPTION_LOCKOUT_BODY, String.valueOf(minutes)));
		// OK and a cancel share this listener, which sends the verification listener a
		// PinVerificationModel built with pin action 2. On a cancel it receives a null view, which
		// this listener ignores.
		final OnClickListener OnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parentalPinVerificationListener != null) {
					parentalPinVerificationListener.onPinAction(PinVerificationModel.builder().setPinAction(2).build());
				}
			}
		};
		dialog.setPositiveButton(R.string.BUTTON_OK, new StatusClickListener(OnClickListener, Type.PIN_LOCKED));
		dialog.setCancelListener(new StatusCancelListener(OnClickListener, Type.PIN_LOCKED));
		showDialogOnce(Type.PIN_LOCKED, dialog, dialogManager);
	}

	/**
	 * OK dismisses, and the dismiss listener then resets the key so the dialog can appear on a
	 * later call.
	 */
	public static void showRecordingOutOfHomeDialog(Context context) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.OUT_OF_HOME_HEADER);
		dialog.setMessage(R.string.OUT_OF_HOME_BODY);
		dialog.setPositiveButton(R.string.BUTTON_OK, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.RECORDING_OUT_OF_HOME_DIALOG));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.RECORDING_OUT_OF_HOME_DIALOG));
		// The literal 56 equals Type.RECORDING_OUT_OF_HOME_DIALOG, so the same status entry is
		// checked here and reset by the listeners above.
		showDialogOnce(56, dialog, dialogManager);
	}

	/**
	 * Try again rechecks connectivity. If the device is still offline the dialog is shown again,
	 * otherwise the activity updates its menu. StatusClickListener resets NO_INTERNET to NONE
	 * before this callback runs, so the shown-again dialog passes showDialogOnce, and each round
	 * sends another tracking event.
	 */
	public static void showRepeatableNoInternetDialog(final BaseMenuActivity context) {
		showNoInternetDialog(context, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkTypeUtils.isConnected(context)) {
					showRepeatableNoInternetDialog(context);
				} else {
					context.menuUpdate();
				}
			}
		}, null);
	}

	/**
	 * Same retry loop with caller-chosen button labels (0 keeps the default) and a Runnable that
	 * runs once the device is connected. It calls showNoInternetDialogWithButtons directly, so no
	 * tracking event is sent.
	 */
	public static void showRepeatableNoInternetDialog(final Runnable runnable, final Context context,
													  final int positiveID, final int negativeID) {
		showNoInternetDialogWithButtons(context, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkTypeUtils.isConnected(context)) {
					showRepeatableNoInternetDialog(runnable, context, positiveID, negativeID);
				} else {
					runnable.run();
				}
			}
		}, null, positiveID, negativeID);
	}

	/**
	 * Enable, the capitalised Cancel and a cancel all reset STREAMING first. On a cancel,
	 * negatively receives a null view.
	 */
	public static void showStreamingSettingsDialog(Context context, OnClickListener positively, OnClickListener negatively) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.STREAMING_NOTIFICATION_HEADER);
		dialog.setMessage(R.string.STREAMING_NOTIFICATION_MESSAGE);
		dialog.setPositiveButton(R.string.BUTTON_ENABLE, new StatusClickListener(positively, Type.STREAMING));
		dialog.setNegativeButton(R.string.BUTTON_CANCEL_CAPITALS, new StatusClickListener(negatively, Type.STREAMING));
		dialog.setCancelListener(new StatusCancelListener(negatively, Type.STREAMING));
		showDialogOnce(Type.STREAMING, dialog, dialogManager);
	}

	/**
	 * OK dismisses, and the dismiss listener resets ULTRA_QUALITY_WARNING_DIALOG so the warning
	 * can appear again on a later call.
	 */
	public static void showUltraQualityWarningDialog(Context context) {
		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setTitleText(R.string.UHD_PLAYOUT_WARNING_HEADER);
		dialog.setMessage(R.string.UHD_PLAYOUT_WARNING_BODY);
		dialog.setPositiveButton(R.string.BUTTON_OK, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.ULTRA_QUALITY_WARNING_DIALOG));
		dialog.setDismissListener(new StatusResetDismissListener(null, Type.ULTRA_QUALITY_WARNING_DIALOG));
		showDialogOnce(Type.ULTRA_QUALITY_WARNING_DIALOG, dialog, dialogManager);
	}

	/**
	 * Shown on every call and returned to the caller. Cancelable, including by a touch outside,
	 * and the single button dismisses.
	 */
	public static ICustomAlertDialog showUserInactiveDialog(@NonNull final Context context, @NonNull String message, final OnDismissListener onDismissListener) {
		final IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setMessage(message);
		dialog.setNegativeButton(R.string.SLEEPTIMER_BUTTON, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissAlertDialog();
			}
		}, Type.USER_INACTIVE_DIALOG));
		dialog.setCancelableDialog(true);
		dialog.setCanceledOnTouchOutsideAction(true);
		// On dismiss the caller's listener runs first, then the manager dismisses this dialog, and
		// only after both is USER_INACTIVE_DIALOG reset.
		dialog.setDismissListener(new StatusResetDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (onDismissListener != null) {
					onDismissListener.onDismiss(dialogInterface);
				}
				dialogManager.dismissDialog(dialog);
			}
		}, Type.USER_INACTIVE_DIALOG));
		dialogManager.showAlertDialog(dialog);
		return dialog;
	}

	/**
	 * Only Close resets VIRTUAL_PROFILE_ERROR; the dialog has no cancel or dismiss listener.
	 */
	public static void showVirtualProfileErrorDialog(@NonNull final Context context,
													 final int operation,
													 @IVirtualProfileException.FailType final int errorCode,
													 final OnClickListener onClickListener) {
		String dialogTitle = "";
		int dialogMessageId;
		Resources res = context.getResources();

		// operation 0: profile creation, 1: profile edit
		switch (operation) {
			// An operation other than 0 or 1 matches no case and leaves the title as the empty
			// string set above.
			case 0:
				dialogTitle = res.getString(R.string.VP_CREATION_FAILED);
				break;
			case 1:
				dialogTitle = res.getString(R.string.VP_EDIT_FAILED_TITLE);
				break;
		}
		// The codes are compared as plain ints. Any value not listed falls back to the generic
		// body.
		switch (errorCode) {
			case 100413:
				dialogMessageId = R.string.VP_ERROR_LIMIT_REACHED_BODY;
				break;
			case 100412:
				dialogMessageId = R.string.VP_ERROR_COLOR_UNAVAILABLE_BODY;
				break;
			case 100211:
				dialogMessageId = R.string.VP_MANAGED_PROFILE_IS_DELETED_BODY;
				break;
			default:
				dialogMessageId = R.string.VP_ERROR_GENERIC_BODY;
				break;
		}

		IDialogManager dialogManager = IDialogManager.Impl.get();
		final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
		dialog.setNegativeButton(R.string.CLOSE, new StatusClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
				dialog.dismissAlertDialog();
			}
		}, Type.VIRTUAL_PROFILE_ERROR));
		dialog.setTitleText(dialogTitle);
		dialog.setMessage(dialogMessageId);

		showDialogOnce(Type.VIRTUAL_PROFILE_ERROR, dialog, dialogManager);

	}

	/**
	 * Callback for showOutageDialog, fired by its Close button and by the back key.
	 */
	public interface IDialogClosed {
		void onDialogClosed();
	}

	/**
	 * Two-button callback used by the companion-disconnect and go-to-downloads dialogs, which
	 * invoke it before dismissing.
	 */
	public interface IDialogClickListener {
		void onNegativeClick();

		void onPositiveClick();
	}

	/**
	 * Marks its key CANCELLED and then forwards to an optional click listener with a null view, so
	 * one callback can serve both a button and a cancel. CANCELLED does not block showDialogOnce,
	 * so the next request shows.
	 */
	static final class StatusCancelListener implements DialogInterface.OnCancelListener {
		private final OnClickListener clickListener;
		private final int dialogStatusKey;

		public StatusCancelListener(OnClickListener clickListener, int dialogStatusKey) {
			this.clickListener = clickListener;
			this.dialogStatusKey = dialogStatusKey;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			dialogStatuses.put(dialogStatusKey, DialogStatus.CANCELLED);
			if (clickListener != null) {
				clickListener.onClick(null);
			}
		}
	}

	/**
	 * Resets its key to NONE before calling the wrapped listener, so that listener can show the
	 * same kind of dialog again, as the repeatable no-internet dialogs do. With a null wrapped
	 * listener the click only resets the status.
	 */
	static final class StatusClickListener implements OnClickListener {
		private final OnClickListener clickListener;
		private final int dialogStatusKey;

		public StatusClickListener(OnClickListener clickListener, int dialogStatusKey) {
			this.clickListener = clickListener;
			this.dialogStatusKey = dialogStatusKey;
		}

		@Override
		public void onClick(View v) {
			dialogStatuses.put(dialogStatusKey, DialogStatus.NONE);
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	}

	/**
	 * Calls the wrapped listener first and resets the key afterwards, the opposite order to
	 * StatusClickListener. A same-kind dialog requested from the wrapped listener is therefore
	 * still blocked.
	 */
	static final class StatusResetDismissListener implements OnDismissListener {

		private final OnDismissListener dismissListener;
		private final int dialogStatusKey;

		public StatusResetDismissListener(OnDismissListener dismissListener, int dialogStatusKey) {
			this.dismissListener = dismissListener;
			this.dialogStatusKey = dialogStatusKey;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (dismissListener != null) {
				dismissListener.onDismiss(dialog);
			}
			dialogStatuses.put(dialogStatusKey, DialogStatus.NONE);
		}
	}

	/**
	 * Runnable that updates a channel's visibility row by id and then asks IModelEditor to update
	 * channels. It holds the caller's context and manager only to report a failure of that update.
	 */
	static final class ChannelVisibilityUpdater implements Runnable {
		private final String channelId;
		private final Context context;
		private final IDialogManager dialogManager;

		ChannelVisibilityUpdater(String channelId, Context context, IDialogManager dialogManager) {
			this.channelId = channelId;
			this.context = context;
			this.dialogManager = dialogManager;
		}

		@Override
		public void run() {
			try {
				// The content provider is looked up by the package name of the context from
				// ContextHolder, not by the context passed in.
				Context appContext = ContextHolder.get();
				// StringUtil.format fills ChannelCursor's update statement with the value 1 and
				// the channel id, and the result runs on the writable connection.
				XCoreHelper.get().getContentProvider(appContext.getPackageName()).getDbSupport().getDBHelper()
						.getWritableDbConnection()
						.execSQL(StringUtil.format(ChannelCursor.SQL_UPDATE_CHANNEL_VISIBILITY_BY_ID,
								1, channelId));
				IModelEditor.Impl.get().updateChannels(new IError() {
					@Override
					public void onError(Throwable e) {
						// The error dialog is built from the stored context only if ContextKt
						// reports that context as alive. The tracking call runs either way.
						if (ContextKt.isContextAlive(context)) {
							final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
							dialog.setTitleText(R.string.SETTINGS_NOT_SAVING_HEADER);
							dialog.setMessage(R.string.SETTINGS_NOT_SAVING_BODY);
							dialog.setPositiveButton(R.string.BUTTON_OK, null);
							dialogManager.showAlertDialog(dialog);
						}
						ILgiTracker.Impl.get().trackErrorChannelsSave("Settings");
					}
				});
			} catch (Exception e) {
				// Any exception from the database step or the update call ends the task silently,
				// with no dialog and no tracking.
				return;
			}
		}
	}
}
