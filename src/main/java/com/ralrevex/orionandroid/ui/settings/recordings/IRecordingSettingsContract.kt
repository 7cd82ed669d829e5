/*
 * MVP contract for the recording padding settings screen: the presenter loads padding options and
 * handles a chosen value, then pushes the formatted padding text or a load error back to the view.
 */
package com.ralrevex.orionandroid.ui.settings.recordings

import androidx.core.util.Pair

import com.ralrevex.ui.arch.mvp.BaseContract

internal interface IRecordingSettingsContract {

    interface IRecordingsPaddingView: BaseContract.View {
        fun onPaddingUpdate(paddingText: String, paddingType: RecordingPadding)
        fun onLoadPaddingError(throwable: Throwable): Any
        fun showRecordingSectionErrorLoadingToast(errorType: RecordingErrorType)
    }

    interface IRecordingsPaddingPresenter: BaseContract.Presenter<IRecordingsPaddingView> {
        fun initPadding()
        fun onPaddingChange(filterId: Int, paddingType: RecordingPadding)
        /**
         * Each pair holds an integer key and an optional display label.
         */
        fun getPaddingList(paddingType: RecordingPadding): List<Pair<Int, String?>>
        fun getSelectedPaddingPosition(paddingType: RecordingPadding): Int
    }
}
