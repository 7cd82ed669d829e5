/*
 * Builds the share action for a title card from either an episode or a title-card detail model.
 * Each constructor turns its source into a ShareModel and TrackingEntityParams. On click, the
 * listener passes the share model to an injected share manager. It then asks for a tracking entity
 * and submits a social-sharing event once that result arrives. A click does nothing while the link
 * is empty or either value is missing.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.componentprovider.share.IShareManager;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.sharing.ShareModel;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.ITrackingCallFactory;
import com.ralrevex.orionandroid.tracking.executable.TrackingEntityParams;
import com.ralrevex.orionandroid.tracking.model.sharing.TrackingEntity;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ShareButtonController extends BaseButtonController {
    private ShareModel mShareModel;
    private TrackingEntityParams mTrackingParams;
    private final View.OnClickListener mClickListener;
    /**
     * Resolved through Koin only when getValue() is first called, which happens on the first click
     * that passes the guard.
     */
    private final Lazy<IShareManager> shareManager = KoinJavaComponent.inject(IShareManager.class);

    final Context mContext;

    /**
     * Only builds the listener. The public constructors assign mShareModel and mTrackingParams
     * after calling this one, so the listener must read those fields at click time rather than
     * capture them here.
     */
    private ShareButtonController(Context context) {
        mContext = context;

        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both values are needed, and an empty shareable link means there is nothing to
                // share.
                if (mTrackingParams == null || mShareModel == null || TextUtils.isEmpty(mShareModel.getShareableLink())) {
                    return;
                }
                // The share is started before tracking is requested, so a failing tracking call
                // does not stop the share itself.
                shareManager.getValue().share(mShareModel);
                ITrackingCallFactory.Impl.get().getTrackingEntity(mTrackingParams).enqueueAutoUnsubscribe(new IAliveUpdate<TrackingEntity>() {
                    @Override
                    public boolean isAlive() {
                        // Reports whether the activity context is still alive, so the queued call
                        // can tell if a late result still has a live screen.
                        return ContextKt.isContextAlive(mContext);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        exception.getMessage();
                    }

                    @Override
                    public void onResult(final TrackingEntity result) {
                        // The event is tagged with whichever page is current when the result
                        // arrives, not when the button was clicked.
                        ILgiTracker.Impl.get().submitSocialSharing(result, CurrentPage.get());
                    }
                });
            }
        };
    }

    public ShareButtonController(Context context, IEpisode episode) {
        this(context);
        mShareModel = EpisodeExtensionsKt.toShareModel(episode);
        // Episodes have no genre or age rating here, so both are null. The detail-model
        // constructor below fills them in.
        mTrackingParams = new TrackingEntityParams(episode.getMediaItemId(), episode.getListingId(), episode.getMediaType(),
                episode.isLive(), episode.isAdult(), null, null);
    }

    public ShareButtonController(Context context, ITitleCardDetailsModel detailData) {
        this(context);
        mShareModel = TitleCardDetailsModelExtensionKt.toShareModel(detailData);
        mTrackingParams = new TrackingEntityParams(detailData.getMediaItemIdAsString(), detailData.getListingIdAsString(), detailData.getMediaType(),
                detailData.isLive(), detailData.isAdult(), detailData.getMainGenre(), detailData.getAgeRating());
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return mClickListener;
    }
}
