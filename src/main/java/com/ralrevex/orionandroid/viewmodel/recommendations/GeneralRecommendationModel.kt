package com.ralrevex.orionandroid.viewmodel.recommendations

import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel

/**
 * A lane of recommendations as BaseRecommendationExecutable reads them; [type] 2 is the home
 * page's lane, any other the title card's.
 */
data class GeneralRecommendationModel(
        private val orderPosition: Int,
        val type: Int,
        private val expandable: Boolean,
        private val recommendationsItems: List<IGeneralRecommendationModel.IRecommendationItem>
) : IGeneralRecommendationModel {
    override fun getOrderPosition() = orderPosition
    override fun isExpandable() = expandable
    override fun getRecommendationsItems() = recommendationsItems
}
