/*
 * Home page recommendations: a type 2 list that forces a refresh on every run and takes its order
 * and expandable flag from the constructor.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.executable

import com.ralrevex.orionandroid.model.cq.Params
import com.ralrevex.orionandroid.network.api.Api

class HomeRecommendationExecutable constructor(private val order2: Int,
                                               private val expandable2: Boolean,
                                               offset: Int, itemCount: Int,
                                               params: Map<String, String>) :
        BaseRecommendationExecutable(itemCount) {

    override val isForceUpdate = true

    /**
     * The range passed runs from offset + 1 to offset + itemCount, so offset 20 with itemCount 10
     * passes 21 and 30.
     */
    override val url: String = Api.Recommendations.getRecommendationsUrl(offset + 1, offset + itemCount, Params(params))

    // home page recommendations
    override val type = 2

    override val expandable: Boolean
        get() = expandable2

    override val order: Int
        get() = order2
}
