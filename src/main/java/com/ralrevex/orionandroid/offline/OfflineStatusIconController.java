package com.ralrevex.orionandroid.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrevex.horizon.ui.action.ITitleCardLabelData;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.ui.activity.OfflinePinActivity;
import com.ralrevex.orionandroid.ui.myvideos.offline.OfflinePlaybackStarter;
import com.ralrevex.orionandroid.ui.settings.pin.PinType;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;

import com.ralrevex.orionandroid.extensions.constant.ConstantKeys;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode;
import com.ralrevex.orionandroid.offline.model.BaseAsset;
import com.ralrevex.orionandroid.offline.model.PreCachedAsset;
import com.ralrevex.orionandroid.viewmodel.mediaitem.MediaItemSessionInfoService;
import com.ralrevex.orionandroid.viewmodel.sessioninfo.SessionInfoResponse;
import com.ralrevex.orionandroid.viewmodel.titlecard.Type;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Drives the download button of one asset: its icon and label follow the asset's state in the
 * offline queue, updated on each engine update while the button is attached. A click on a
 * downloaded asset plays it offline; on one not in the queue, it reports a full disk, or queues the
 * title's download (after the adult PIN for an adult title).
 */
public class OfflineStatusIconController extends BaseButtonController implements Observer {
    /** The broadcast of OfflinePinActivity's result. */
    private static final String ACTION_ON_PIN_REQUIRE_OFFLINE_LICENSE = "com.ralrevex.orionandroid.offline.ACTION_ON_PIN_REQUIRE_OFFLINE_LICENSE";
    protected final FragmentActivity activity;
    private final String assetId;
    private ITitleCardDetailsModel details;

    public OfflineStatusIconController(FragmentActivity activity, ITitleCardDetailsModel model) {
        this(activity, model.getItemIdAsString(), 0);
        details = model;
    }

    public OfflineStatusIconController(FragmentActivity activity, int type, DetailsParams detailsParams) {
        this(activity, detailsParams.getId(), type);
    }

    /**
     * The type only told the caller which id names the download (listing or media item).
     */
    public OfflineStatusIconController(FragmentActivity activity, String assetId, int type) {
        this.activity = activity;
        this.assetId = assetId;
    }

    @Override
    public void setActionButton(IActionButton actionButton) {
        super.setActionButton(actionButton);
        updateState();
    }

    @Override
    public void onAttachedToWindow() {
        IOfflineManager.Impl.get().subscribeEngineUpdate(this);
        updateState();
    }

    @Override
    public void onDetachedFromWindow() {
        IOfflineManager.Impl.get().unsubscribeEngineUpdate(this);
    }

    /**
     * Engine updates may come on any thread; the button is changed on the main one.
     */
    @Override
    public void update(Observable observable, Object data) {
        mHandler.post(this::updateState);
    }

    private int getAssetState() {
        IQueuedAsset asset = IOfflineManager.Impl.get().getAssetProvider().getAssetByAssetId(assetId);
        return asset == null ? -1 : asset.getState();
    }

    void updateState() {
        if (mActionButton == null) {
            return;
        }
        int state = getAssetState();
        if (state == OfflineQueueState.DOWNLOADED) {
            mActionButton.hideProgress();
            mActionButton.setIcon(R.drawable.ic_general_download);
            setLabel(R.string.ACTION_MENU_DOWNLOADED);
        } else if (state >= 0 && OfflineQueueState.StateMatcher.isInDownloadBarQueue(state)) {
            setDownloadingStateIcon(mActionButton);
            setLabel(R.string.ACTION_MENU_DOWNLOADING);
        } else {
            // Not queued, or failed, expired or no longer available: it can be downloaded.
            mActionButton.hideProgress();
            mActionButton.setIcon(R.drawable.ic_general_download);
            setLabel(R.string.ACTION_MENU_DOWNLOAD);
        }
    }

    private void setLabel(int labelRes) {
        mActionButton.setTextLabel(new ITitleCardLabelData.StringResImpl(labelRes, labelRes));
    }

    protected void setDownloadingStateIcon(IActionButton downloadButton) {
        downloadButton.showDefaultProgress();
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return v -> {
            int state = getAssetState();
            boolean downloadable = state < 0 || !OfflineQueueState.StateMatcher.isInDownloadBarQueue(state);
            if (state == OfflineQueueState.DOWNLOADED) {
                new OfflinePlaybackStarter().startPlayback(activity, assetId, null);
            } else if (downloadable && !IOfflineManager.Impl.get().getOfflineRestrictionManager().isDiskStateOk()) {
                DialogHelper.showInsufficientStorageDialog(activity);
            } else if (downloadable && details != null && details.isAdult()) {
                askPinThenQueueDownload();
            } else if (downloadable) {
                new Thread(this::queueDownload, "offline-download").start();
            }
        };
    }

    /**
     * An adult title's download needs the adult PIN: OfflinePinActivity asks for it and tells its result
     * in its broadcast.
     */
    private void askPinThenQueueDownload() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.unregisterReceiver(this);
                if (intent.getBooleanExtra(ConstantKeys.Offline.PIN_RESULT, false)) {
                    new Thread(OfflineStatusIconController.this::queueDownload, "offline-download").start();
                }
            }
        }, new IntentFilter(ACTION_ON_PIN_REQUIRE_OFFLINE_LICENSE));
        activity.startActivity(new Intent(activity, OfflinePinActivity.class)
                .putExtra("ERROR_PIN_TYPE", PinType.ADULT)
                .putExtra("OFFLINE_PIN", true));
    }

    /**
     * Queues the title's offline stream (from its playout session in offline mode) with the title card's
     * details as the asset's metadata.
     */
    void queueDownload() {
        try {
            SessionInfoResponse session = new MediaItemSessionInfoService(assetId,
                    HorizonConfig.getInstance().getVideoAssetType().getValue(), PlayoutSessionMode.OFFLINE).loadAndStore();
            // the offline player reads the season and episode as numbers (0: none)
            JSONObject metadata = new JSONObject()
                    .put("seriesNumber", details == null || details.getSeriesNumber() == null ? 0 : details.getSeriesNumber())
                    .put("seriesEpisodeNumber", details == null ? 0 : details.getSeriesEpisodeNumber());
            if (details != null) {
                metadata.put(BaseAsset.TITLE, details.getTitle())
                        .put(BaseAsset.MEDIA_GROUP_TITLE, details.getMediaGroupTitle())
                        .put(BaseAsset.IMAGE, details.getBoxArtImageUrl())
                        .put("DURATION", details.getDuration())
                        .put("mediaType", details.getMediaType() == null ? null : details.getMediaType().value());
            }
            // a failed, expired or withdrawn download of the title makes way for the new one
            IOfflineManager.Impl.get().getAssetProvider().removeAsset(assetId, true);
            IOfflineManager.Impl.get().getAssetProvider().addVideo(new PreCachedAsset.Builder()
                    .setAssetId(assetId)
                    .setUrl(session.getUrl())
                    .setProtectionKey(session.getProtectionKey())
                    .setContentLocator(session.getContentLocator())
                    .setType(Type.ON_DEMAND)
                    .setMetaData(metadata.toString())
                    .build());
        } catch (Exception e) {
            mHandler.post(() -> DialogHelper.showDownloadForbiddenDialog(activity));
        }
    }
}
