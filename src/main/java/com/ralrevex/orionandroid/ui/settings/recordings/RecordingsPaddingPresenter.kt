/*
 * Keeps the customer's pre and post recording paddings and serves them to the padding view.
 * initPadding loads both from the personalization customer, and onPaddingChange sets one side,
 * sends both, and puts the old pair back if the update fails. The offered choices are the CQ5
 * config's allowed values for that side plus 0, without duplicates, each labelled by
 * PaddingTimeFormatter. Callbacks stop reaching the view once it detaches, because each isAlive
 * follows isViewAttached.
 */
package com.ralrevex.orionandroid.ui.settings.recordings

import androidx.core.util.Pair

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.cq5.Padding
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomer
import com.ralrevex.ui.arch.mvp.BasePresenter

/**
 * The customer's recording paddings: read from the personalization service, offered from the
 * values CQ5 allows, and written back when one changes.
 */
internal class RecordingsPaddingPresenter(private val resources: IResourceDependencies) :
        BasePresenter<IRecordingSettingsContract.IRecordingsPaddingView>(),
        IRecordingSettingsContract.IRecordingsPaddingPresenter {

    /**
     * Both stay 0 until the load returns, so before then the preselected row is the one for 0.
     */
    private var prePadding = 0
    private var postPadding = 0

    override fun initPadding() {
        IViewModelFactory.Impl.get().personalizationCustomer.enqueueAutoUnsubscribe(object : IAliveUpdate<PersonalizationCustomer> {
            override fun isAlive() = isViewAttached

            override fun onError(e: Throwable) {
                // A failed load both marks the rows as not available and sends the error notice.
                view.onLoadPaddingError(e)
                view.showRecordingSectionErrorLoadingToast(RecordingErrorType.PADDING_NOT_AVAILABLE)
            }

            override fun onResult(response: PersonalizationCustomer) {
                prePadding = response.dvrPrePadding
                postPadding = response.dvrPostPadding
                showPaddings()
            }
        })
    }

    /**
     * filterId is the chosen padding in seconds. A refused change shows the paddings as they were.
     */
    override fun onPaddingChange(filterId: Int, paddingType: RecordingPadding) {
        // The old pair is saved so a refused update can restore both values. The request always
        // carries both paddings, so the side that did not change is sent unchanged.
        val oldPre = prePadding
        val oldPost = postPadding
        if (paddingType == RecordingPadding.START) prePadding = filterId else postPadding = filterId
        IViewModelFactory.Impl.get().updatePersonalizationCustomerPadding(prePadding, postPadding)
                .enqueueAutoUnsubscribe(object : IAliveUpdate<Unit> {
                    override fun isAlive() = isViewAttached

                    override fun onError(e: Throwable) {
                        prePadding = oldPre
                        postPadding = oldPost
                        showPaddings()
                        view.showRecordingSectionErrorLoadingToast(RecordingErrorType.PADDING_NOT_AVAILABLE)
                    }

                    override fun onResult(response: Unit) = showPaddings()
                })
    }

    /**
     * The values CQ5 allows for the padding, "none" among them, in the order sortList gives.
     */
    override fun getPaddingList(paddingType: RecordingPadding): List<Pair<Int, String?>> {
        val formatter = PaddingTimeFormatter(resources)
        // Example: CQ5 allows [300, 0, 600]; plus(0) gives [300, 0, 600, 0], distinct drops the
        // second 0, and sortList sets the order. With no CQ5 config or no list for that side, only
        // 0 is offered.
        return sortList(allowed(paddingType).plus(0).distinct()).map { Pair<Int, String?>(it, formatter.format(it)) }
    }

    override fun getSelectedPaddingPosition(paddingType: RecordingPadding): Int {
        val current = if (paddingType == RecordingPadding.START) prePadding else postPadding
        // indexOfFirst gives -1 when the current value is not offered, for example 120 when only 0
        // and 300 are offered; coerceAtLeast turns that into 0, so the first row is preselected.
        return getPaddingList(paddingType).indexOfFirst { it.first == current }.coerceAtLeast(0)
    }

    private fun allowed(paddingType: RecordingPadding): List<Int> {
        val cq5 = HorizonConfig.getInstance().cq5
        val padding: Padding? = if (paddingType == RecordingPadding.START) cq5?.recordingPrePadding else cq5?.recordingPostPadding
        return padding?.getJoinedList() ?: emptyList()
    }

    private fun showPaddings() {
        if (!isViewAttached) return
        val formatter = PaddingTimeFormatter(resources)
        view.onPaddingUpdate(formatter.format(prePadding), RecordingPadding.START)
        view.onPaddingUpdate(formatter.format(postPadding), RecordingPadding.END)
    }
}
