/*
 * Holds the parts of a title card screen, namely details, trailer, seasons, current season,
 * episodes, rent products and recommendations, and hands them out through the ITitleCardModel
 * getters. The nested Builder keeps one model and replaces it with a data-class copy on every
 * setter. Because the properties are vals, a model already returned by build() keeps the values it
 * had, even after later setters run.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel
import com.ralrevex.orionandroid.viewmodel.rent.IRentProduct
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem
import com.ralrevex.orionandroid.viewmodel.titlecard.trailer.ITrailer

/**
 * Value form of ITitleCardModel. The title card executable keeps one builder and builds a new
 * model after each part it loads.
 */
internal data class TitleCardModel(private val titleCardDetailsModel: ITitleCardDetailsModel?,
                                   private val trailer: ITrailer?,
                                   private val seasons: List<ISeasonItem>?,
                                   private val currentSeason: ISeasonItem?,
                                   private val episodes: List<IEpisode>?,
                                   private val rentProducts: List<IRentProduct>?,
                                   private val recommendations: IGeneralRecommendationModel?) : ITitleCardModel {

    /**
     * Each getter returns its constructor value unchanged. Nothing is derived or defaulted here.
     */
    override fun getTitleCardDetailsModel() = titleCardDetailsModel
    override fun getTrailer() = trailer
    override fun getSeasons() = seasons
    override fun getCurrentSeason() = currentSeason
    override fun getEpisodes() = episodes
    override fun getRentProducts() = rentProducts
    override fun getRecommendations() = recommendations

    /**
     * Setters may be called in any order and more than once, and the last value wins. build() can
     * be called at any point to get the model as it stands.
     */
    class Builder {
        private var model = TitleCardModel(null, null, null, null, null, emptyList(), null)  // none until they load: the presenter lists them

        /**
         * apply returns this builder, so calls chain. copy changes only the named property and
         * carries the other six over.
         */
        fun setTitleCardDetailsModel(details: ITitleCardDetailsModel?) = apply { model = model.copy(titleCardDetailsModel = details) }
        fun setTrailer(trailer: ITrailer?) = apply { model = model.copy(trailer = trailer) }
        fun setSeasons(seasons: List<ISeasonItem>?) = apply { model = model.copy(seasons = seasons) }
        fun setCurrentSeason(season: ISeasonItem?) = apply { model = model.copy(currentSeason = season) }
        fun setEpisodes(episodes: List<IEpisode>?) = apply { model = model.copy(episodes = episodes) }
        /**
         * Passing null here replaces the starting empty list with null.
         */
        fun setRentProducts(products: List<IRentProduct>?) = apply { model = model.copy(rentProducts = products) }
        fun setRecommendations(recommendations: IGeneralRecommendationModel?) = apply { model = model.copy(recommendations = recommendations) }
        /**
         * Setting details and calling build gives model A. Setting a trailer and calling build
         * again gives model B with both parts, while A still has no trailer.
         */
        fun build() = model
    }

    companion object {
        /**
         * Lets Java code call TitleCardModel.builder() without going through Companion.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
