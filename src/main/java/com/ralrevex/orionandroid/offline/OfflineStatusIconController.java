package com.ralrevex.orionandroid.offline;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.action.ITitleCardLabelData;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.ui.myvideos.offline.OfflinePlaybackStarter;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;

import java.util.Observable;
import java.util.Observer;

/**
 * Drives the download button of one asset: its icon and label follow the asset's state in the
 * offline queue, updated on each engine update while the button is attached. A click on a
 * downloaded asset plays it offline; on one not in the queue, it reports a full disk.
 */
public class OfflineStatusIconController extends BaseButtonController implements Observer {
    protected final FragmentActivity activity;
    private final String assetId;

    public OfflineStatusIconController(FragmentActivity activity, ITitleCardDetailsModel model) {
        this(activity, model.getItemIdAsString(), 0);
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
            if (state == OfflineQueueState.DOWNLOADED) {
                new OfflinePlaybackStarter().startPlayback(activity, assetId, null);
            } else if (state < 0 && !IOfflineManager.Impl.get().getOfflineRestrictionManager().isDiskStateOk()) {
                DialogHelper.showInsufficientStorageDialog(activity);
            }
        };
    }
}
