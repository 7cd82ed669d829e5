package com.ralrevex.orionandroid.ui.titlecard;

import android.view.View;

import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.trailer.ITrailer;

/**
 * The lanes under a title card: recommendations, and the trailer with cast and crew.
 */
public interface ITitleCardCollectionsPresenter {

    IUpdate<IGeneralRecommendationModel> getRecommendationUpdateListener();

    void onCastAndCrewUpdated(ITrailer trailer, ITitleCardDetailsModel titleCardDetailsModel);

    void setOnPlayClickListener(View.OnClickListener playClickListener);
}
