/*
 * Tracks the user's set-top boxes and answers which of them exist, can perform a given remote
 * action, and are reachable, for screens that register observers. The box list is loaded on a
 * single background thread and published on the main thread. It is reloaded whenever the stored
 * box table changes while the user is logged in, and on each login. A login load also hooks up HZN
 * device discovery and EOS MQTT status listeners. Reachability comes from three maps these
 * listeners fill: HZN smart card to IP, EOS device to status, and EOS device to IP. Logout
 * unregisters everything, empties the maps and the stored boxes, and notifies observers.
 */
package com.ralrevex.orionandroid.boxes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrevex.orionandroid.boxes.eos.IEosBoxesController;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IDeviceChangedListener;
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IHznBoxesController;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;
import com.ralrevex.orionandroid.model.boxes.hzn.HznBoxDetails;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.mqtt.IEosBoxMqttController;
import com.ralrevex.orionandroid.mqtt.IOboMqttManager;
import com.ralrevex.orionandroid.mqtt.OboMqttManagerKt;
import com.ralrevex.orionandroid.utils.MapWithDefaultValue;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public class BoxProvider implements IBoxProvider, IDeviceChangedListener,
		IEosBoxMqttController.IOnBoxStatusChangedListener {
	private final Lazy<IOboMqttManager> mOboMqttManagerLazy = KoinJavaComponent.inject(IOboMqttManager.class);
	/**
	 * Maps HZN smart card id to IP and is replaced as a whole by each HZN device list; having a
	 * key here is what makes an HZN box available.
	 */
	private final Map<String, String> mSmartCardIps = new HashMap<>();
	/**
	 * Maps EOS physical device id to the last status reported over MQTT. It is emptied on MQTT
	 * disconnect and on logout, which makes every EOS box unavailable until statuses arrive again.
	 */
	private final Map<String, String> mBoxStatuses = new HashMap<>();
	/**
	 * Callbacks run with null after each load attempt, whether it succeeded or failed, and after
	 * logout.
	 */
	private final Set<ISuccess<Void>> mObservers = new HashSet<>();
	private final IEosBoxMqttController.IOnConnectionChangedListener mEosConnectionListener = new IEosBoxMqttController.IOnConnectionChangedListener() {
		@Override
		public final void onDisconnected() {
			mBoxStatuses.clear();
		}
	};
	private final BoxesLoadedCallback mBoxesLoadedCallback = new BoxesLoadedCallback() {
		@Override
		public final void onBoxesLoaded() {
			// HZN discovery is only registered when the loaded list holds at least one HZN box,
			// available or not.
			if (hasBox(0, "HZN")) {
				IHznBoxesController.Impl.get().registerListener(BoxProvider.this);
			}

			if (OboMqttManagerKt.isEosBoxInteractionAvailable()) {
				IEosBoxMqttController controller = mOboMqttManagerLazy.getValue().getEosBoxMqttController();
				controller.registerOnBoxStatusChangedListener(BoxProvider.this);
				controller.registerOnConnectionChangedListener(mEosConnectionListener);
			}
		}
	};
	private final EosDeviceChangedListener mEosDeviceListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Runs on the main thread via mainHandler. It reloads without the callback, so listener
	 * registration happens only on login or on a first addObserver.
	 */
	private final ContentObserver boxObserver = new ContentObserver(mainHandler) {
		@Override
		public final void onChange(boolean selfChange) {
			// Routes the single-argument callback to the two-argument one, so both go through the
			// same login check.
			this.onChange(selfChange, null);
		}

		@Override
		public final void onChange(boolean selfChange, Uri uri) {
			if (HorizonConfig.getInstance().isLoggedIn()) {
				loadBoxes(null);
			}
		}
	};
	/**
	 * Created on first use by getEosBoxIpMap with the configured default EOS box IP, so it is
	 * always read through that getter.
	 */
	private Map<String, String> eosBoxIpMap;
	/**
	 * Null until the first successful load completes, and again after logout; it is only assigned
	 * on the main thread.
	 */
	private List<IDvrBoxModel> dvrBoxes;

	final class EosDeviceChangedListener implements IDeviceChangedListener {
		private EosDeviceChangedListener() {
		}

		@Override
		public final void onListDevicesChanged(@NotNull Set<HznBoxDetails> devices) {
			// Rebuilds the EOS IP map from scratch, keeping only devices whose smart card id
			// already has a recorded status.
			getEosBoxIpMap().clear();
			for (HznBoxDetails detail : devices) {
				if (mBoxStatuses.keySet().contains(detail.getSmartCardId())) {
					getEosBoxIpMap().put(detail.getSmartCardId(), detail.getIp());
				}
			}

			// Once every recorded status has an IP (for example 2 statuses and 2 IPs), discovery
			// is stopped.
			if (allEosStatusesKnown()) {
				IEosBoxesController.Impl.get().stop();
			}
		}
	}

	public BoxProvider(Context context) {
		context.getContentResolver().registerContentObserver(DvrMediaBox.URI, true, boxObserver);
		BroadcastReceiver loginStatusChangedReceiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				if (HorizonConfig.getInstance().isLoggedIn()) {
					// Unregistering first keeps a repeated login broadcast from registering the
					// same observer twice.
					context.getContentResolver().unregisterContentObserver(boxObserver);
					context.getContentResolver().registerContentObserver(DvrMediaBox.URI, true, boxObserver);
					loadBoxes(mBoxesLoadedCallback);
				} else {
					context.getContentResolver().unregisterContentObserver(boxObserver);

					// The session is already the anonymous one here, with no EOS box, so the listeners go whatever it says.
					IEosBoxMqttController controller = mOboMqttManagerLazy.getValue().getEosBoxMqttController();
					controller.unregisterOnBoxStatusChangedListener(BoxProvider.this);
					controller.unregisterOnConnectionChangedListener(mEosConnectionListener);

					IHznBoxesController.Impl.get().unregisterListener(BoxProvider.this);

					mSmartCardIps.clear();
					mBoxStatuses.clear();
					getEosBoxIpMap().clear();
					dvrBoxes = null;
					// The stored boxes go too, before any later load reads them: a next customer
					// without a box loads none, and would read these.
					executor.execute(() -> context.getContentResolver().delete(DvrMediaBox.URI, null, null));

					notifyObservers();
				}
			}
		};

		// Login and logout arrive as the same local broadcast, and the value of isLoggedIn at
		// receive time picks the branch.
		LocalBroadcastManager.getInstance(context).registerReceiver(loginStatusChangedReceiver, new IntentFilter("LOGIN_STATUS_CHANGED"));
		mEosDeviceListener = new EosDeviceChangedListener();
	}

	private Map<String, String> getEosBoxIpMap() {
		if (eosBoxIpMap == null) {
			eosBoxIpMap = new MapWithDefaultValue<>(IConfiguration.Impl.get().getDefaultEosBoxIp());
		}

		return eosBoxIpMap;
	}

	/**
	 * The load runs on the executor, so it is ordered after any pending delete of stored boxes.
	 * The result is assigned on the main thread before the callback and the observers see it. On
	 * failure dvrBoxes keeps its previous value and observers are still notified.
	 */
	private void loadBoxes(@Nullable final BoxesLoadedCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public final void run() {
				try {
					final List<IDvrBoxModel> boxes = new DvrBoxesModelExecutable().execute();
					mainHandler.post(new Runnable() {
						@Override
						public final void run() {
							dvrBoxes = boxes;

							if (callback != null) {
								callback.onBoxesLoaded();
							}

							notifyObservers();
						}
					});
				} catch (Exception e) {
					Log.e("BoxProvider", "Error occurred during DvrBoxes loading: " + e.getMessage(), e);
					mainHandler.post(() -> notifyObservers());
				}
			}
		});
	}

	// capability codes: 0 tune, 1 push, 2 reminder, 3 recording, 4 local DVR
	private static boolean isCapable(int remoteCapability, IDvrBoxModel box) {
		// Any code outside 0 to 4 counts as not capable; callers filter out -1 before reaching
		// here.
		switch (remoteCapability) {
			case 0:
				return isTuneCapable(box);
			case 1:
				return isPushCapable(box);
			case 2:
				return box.isRemoteReminderCapable();
			case 3:
				return box.isRemoteRecordingCapable();
			case 4:
				return box.isLocalDvrCompatible();
			default:
				return false;
		}
	}

	private boolean isModelAvailable(IDvrBoxModel box) {
		final String boxType = box.getBoxType();
		// Switching on a String needs a non-null box type. HZN needs its smart card in the latest
		// device list, D4A and DAWN always count as available, EOS needs an online or
		// network-standby status, and any other type is unavailable.
		switch (boxType) {
			case "HZN":
				return hasSmartCardId(box.getSmartCardIdAsString());
			case "D4A":
			case "DAWN":
				return true;
			case "EOS":
				return isOnlineStatus(box.getPhysicalDeviceId());
			default:
				return false;
		}
	}

	private boolean hasSmartCardId(String smartCardId) {
		return mSmartCardIps.containsKey(smartCardId);
	}

	@Nullable
	private String resolveBoxIp(IDvrBoxModel box) {
		// EOS boxes are looked up by physical device id in the EOS IP map, and every other type by
		// smart card id in the HZN map; a non-EOS box with no entry there gets null.
		if (BoxType.EOS.value().equals(box.getBoxType())) {
			final String physicalDeviceId = box.getPhysicalDeviceId();
			return getEosBoxIpMap().get(physicalDeviceId);
		} else {
			final String smartCardId = box.getSmartCardIdAsString();
			return mSmartCardIps.get(smartCardId);
		}
	}

	private boolean allEosStatusesKnown() {
		// Compares counts only, not which keys match: 3 statuses and 3 IPs count as all known.
		return mBoxStatuses.size() == getEosBoxIpMap().size();
	}

	private boolean isOnlineStatus(String physicalDeviceId) {
		if (mBoxStatuses.containsKey(physicalDeviceId)) {
			final String status = mBoxStatuses.get(physicalDeviceId);
			// OFFLINE_NETWORK_STANDBY counts as online here; any other status, or no status at
			// all, is offline.
			return "ONLINE_RUNNING".equals(status)
					|| "ONLINE_STANDBY".equals(status)
					|| "OFFLINE_NETWORK_STANDBY".equals(status);
		}

		return false;
	}

	@Override
	public void addObserver(ISuccess<Void> success) {
		mObservers.add(success);

		// Starts a load only when no list has been published yet and the user is logged in; each
		// such call queues another load until one completes.
		if (dvrBoxes == null && HorizonConfig.getInstance().isLoggedIn()) {
			loadBoxes(mBoxesLoadedCallback);
		}
	}

	private static boolean isTuneCapable(IDvrBoxModel box) {
		// EOS boxes count as tune and push capable whatever their flags say.
		return "EOS".equals(box.getBoxType()) || box.isRemoteTuneCapable();
	}

	private static boolean isPushCapable(IDvrBoxModel box) {
		return "EOS".equals(box.getBoxType()) || box.isRemotePushCapable();
	}

	private static String getBoxKey(IDvrBoxModel box) {
		// This is the id a box is known by outside this class: the physical device id for EOS, the
		// smart card id otherwise. getBox and getBoxById match against it.
		return "EOS".equals(box.getBoxType())
				? box.getPhysicalDeviceId()
				: box.getSmartCardIdAsString();
	}

	private RemoteDeviceModel toRemoteDeviceModel(IDvrBoxModel box) {
		final String boxId = getBoxKey(box);
		final boolean isAvailable = isModelAvailable(box);
		final String ip = resolveBoxIp(box);
		String name = box.getCustomerDefinedName();
		String description = box.getDescription();

		// The name falls back to the description, then to an empty string: no name and description
		// "Living room" gives "Living room".
		if (!StringUtil.isNotEmpty(name)) {
			if (StringUtil.isNotEmpty(description)) {
				name = description;
			} else {
				name = "";
			}
		}

		return new RemoteDeviceModel(boxId, box.getBoxType(), name, ip, isAvailable);
	}

	@Override
	public String getAppServiceKey() {
		return "app:service:box_provider";
	}

	@Override
	public RemoteDeviceModel getBox(String boxType, String ecmId) {
		// Searches every box of the type, available or not; returns null when no id matches or no
		// boxes are loaded.
		for (RemoteDeviceModel box : getBoxes(0, 0, boxType)) {
			if (box.getId().equals(ecmId))
				return box;
		}
		return null;
	}

	@Nullable
	@Override
	public RemoteDeviceModel getBoxById(@NotNull String smartCardId) {
		if (dvrBoxes == null || dvrBoxes.isEmpty()) {
			return null;
		}
		for (IDvrBoxModel box : dvrBoxes) {
			if (smartCardId.equals(getBoxKey(box))) {
				return toRemoteDeviceModel(box);
			}
		}
		return null;
	}

	@Override
	public String getBoxName(String boxType, String smartCardId) {
		if (dvrBoxes == null || dvrBoxes.isEmpty()) {
			return null;
		}
		for (IDvrBoxModel box : dvrBoxes) {
			// Only EOS lookups can succeed; for any other type the loop finds nothing and null is
			// returned.
			if (boxType.equals("EOS") && StringUtil.isEquals(box.getPhysicalDeviceId(), smartCardId)) {
				return box.getCustomerDefinedName();
			}
		}

		return null;
	}

	@Override
	public String getBoxStatus(String boxType, String smartCardId) {
		if (StringUtil.isEquals("EOS", boxType)) {
			// An EOS box with no recorded status reports UNKNOWN; other types get null.
			return mBoxStatuses.get(smartCardId) == null ? "UNKNOWN" : mBoxStatuses.get(smartCardId);
		}

		return null;
	}

	@NonNull
	@Override
	public List<RemoteDeviceModel> getBoxes(int availabilityFilter, int availabilityOrder) {
		// UNDEFINED means any type and -1 means any capability.
		return this.getBoxes(availabilityFilter, availabilityOrder, "UNDEFINED", -1);
	}

	@NonNull
	@Override
	public List<RemoteDeviceModel> getBoxes(int availabilityFilter, int availabilityOrder, int remoteCapability) {
		return this.getBoxes(availabilityFilter, availabilityOrder, "UNDEFINED", remoteCapability);
	}

	@NonNull
	@Override
	public List<RemoteDeviceModel> getBoxes(int availabilityFilter, int availabilityOrder, String boxType) {
		return this.getBoxes(availabilityFilter, availabilityOrder, boxType, -1);
	}

	@NonNull
	@Override
	public List<RemoteDeviceModel> getBoxes(int availabilityFilter, int availabilityOrder, String boxType, int remoteCapability) {
		// Filters run in the order type, capability, availability. An availabilityFilter other
		// than 0 or 1 drops every box.
		if (dvrBoxes == null || dvrBoxes.isEmpty()) {
			return Collections.emptyList();
		}

		List<RemoteDeviceModel> boxes = new ArrayList<>();
		final List<RemoteDeviceModel> availableBoxes = new ArrayList<>();
		// Order 1 puts available boxes first while keeping load order within each group: A
		// unavailable, then B and C available, gives B, C, A. Any other value keeps load order.
		final boolean availableBoxesFirst = availabilityOrder == 1;

		for (IDvrBoxModel box : dvrBoxes) {
			if (!"UNDEFINED".equals(boxType) && !boxType.equals(box.getBoxType())) {
				continue;
			}

			if (remoteCapability != -1 && !isCapable(remoteCapability, box)) {
				continue;
			}

			// filter 0 keeps every box, 1 keeps only available ones
			if (availabilityFilter != 0 && (availabilityFilter != 1 || !isModelAvailable(box))) {
				continue;
			}

			final RemoteDeviceModel remoteBox = toRemoteDeviceModel(box);
			if (availableBoxesFirst && remoteBox.isAvailable()) {
				availableBoxes.add(remoteBox);
			} else {
				boxes.add(remoteBox);
			}
		}

		if (availableBoxesFirst) {
			availableBoxes.addAll(boxes);
			boxes = availableBoxes;
		}

		// Returns a read-only view, so callers can't change the result.
		return Collections.unmodifiableList(boxes);
	}

	@NonNull
	@Override
	public List<RemoteDeviceModel> getBoxes(int availabilityFilter, String boxType, int remoteCapability) {
		// Order 0 keeps load order.
		return getBoxes(availabilityFilter, 0, boxType, remoteCapability);
	}

	@Override
	public boolean hasAvailableBoxes() {
		return !getBoxes(1, 0).isEmpty();
	}

	@Override
	public boolean hasAvailableEosBox() {
		return !getBoxes(1, "EOS", -1).isEmpty();
	}

	@Override
	public boolean hasBox(int availabilityFilter) {
		return hasBox(availabilityFilter, "UNDEFINED", -1);
	}

	@Override
	public boolean hasBox(int availabilityFilter, int capability) {
		return hasBox(availabilityFilter, "UNDEFINED", capability);
	}

	@Override
	public boolean hasBox(int availabilityFilter, String boxType) {
		return hasBox(availabilityFilter, boxType, -1);
	}

	@Override
	public boolean hasBox(int availabilityFilter, String boxType, int capability) {
		// Applies the same filters as getBoxes, stopping at the first match without building
		// models.
		if (dvrBoxes == null || dvrBoxes.isEmpty()) {
			return false;
		}

		for (IDvrBoxModel box : dvrBoxes) {
			if (!"UNDEFINED".equals(boxType) && !boxType.equals(box.getBoxType())) {
				continue;
			}

			if (capability != -1 && !isCapable(capability, box)) {
				continue;
			}

			if (availabilityFilter != 0 && (availabilityFilter != 1 || !isModelAvailable(box))) {
				continue;
			}

			return true;
		}
		return false;
	}

	@Override
	public boolean isBoxAvailable(String smartCardId) {
		if (dvrBoxes == null || dvrBoxes.isEmpty()) {
			return false;
		}

		for (IDvrBoxModel box : dvrBoxes) {
			// Matches by smart card id for every type, unlike getBox and getBoxById, which use the
			// physical device id for EOS; the first match wins.
			if (smartCardId.equals(box.getSmartCardIdAsString())) {
				return isModelAvailable(box);
			}
		}

		return false;
	}

	@Override
	public boolean isBoxCapable(String smartCardId, int remoteCapability) {
		if (dvrBoxes == null || dvrBoxes.isEmpty()) {
			return false;
		}

		for (IDvrBoxModel box : dvrBoxes) {
			if (smartCardId.equals(box.getSmartCardIdAsString())) {
				return isCapable(remoteCapability, box);
			}
		}

		return false;
	}

	@Override
	public void notifyObservers() {
		// Runs on the calling thread; HashSet iteration gives no fixed order among observers.
		for (ISuccess<Void> success : mObservers) {
			success.success(null);
		}
	}

	@Override
	public void onBoxStatusChanged(@NotNull String physicalDeviceId, @NotNull String status) {
		// Records a status only for a device id in the loaded list; a repeated status returns
		// early and skips the discovery check below.
		for (final IDvrBoxModel boxModel : dvrBoxes) {
			if (StringUtil.isEquals(physicalDeviceId, boxModel.getPhysicalDeviceId())) {
				if (status.equals(mBoxStatuses.get(physicalDeviceId))) {
					return; // no status change occurred
				}

				mBoxStatuses.put(physicalDeviceId, status);
			}
		}

		// While some EOS box is online, discovery stays registered until each status has an IP;
		// with none online, discovery stops and the IPs are dropped.
		if (hasAvailableEosBox()) {
			if (!allEosStatusesKnown()) {
				IEosBoxesController.Impl.get().registerListener(mEosDeviceListener);
			}
		} else {
			IEosBoxesController.Impl.get().unregisterListener(mEosDeviceListener);
			getEosBoxIpMap().clear();
		}
	}

	@Override
	public void onListDevicesChanged(Set<HznBoxDetails> devices) {
		// Replaces the whole map, so a box missing from the latest list becomes unavailable.
		mSmartCardIps.clear();
		for (HznBoxDetails detail : devices) {
			mSmartCardIps.put(detail.getSmartCardId(), detail.getIp());
		}
	}

	@Override
	public void removeObserver(ISuccess<Void> success) {
		mObservers.remove(success);
	}

	/**
	 * Runs on the main thread after a successful load, before observers are notified.
	 */
	interface BoxesLoadedCallback {
		void onBoxesLoaded();
	}
}
