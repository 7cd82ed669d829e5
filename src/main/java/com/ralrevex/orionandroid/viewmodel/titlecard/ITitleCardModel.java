package com.ralrevex.orionandroid.viewmodel.titlecard;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.rent.IRentProduct;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.trailer.ITrailer;

import java.util.List;

/**
 * Everything a title card shows: the details, trailer, seasons and episodes, rent products and
 * recommendations. Each part is null until it is loaded.
 */
public interface ITitleCardModel {

    @Nullable
    ITitleCardDetailsModel getTitleCardDetailsModel();

    @Nullable
    ITrailer getTrailer();

    @Nullable
    List<ISeasonItem> getSeasons();

    @Nullable
    ISeasonItem getCurrentSeason();

    @Nullable
    List<IEpisode> getEpisodes();

    @Nullable
    List<IRentProduct> getRentProducts();

    @Nullable
    IGeneralRecommendationModel getRecommendations();
}
