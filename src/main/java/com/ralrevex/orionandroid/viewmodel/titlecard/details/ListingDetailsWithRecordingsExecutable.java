/*
 * Loads a listing's details through ListingDetailsExecutable, then attaches that listing's legacy
 * recording models from the view model factory. A failure while loading the details propagates to
 * the caller. A failure while loading the recordings returns the details without them.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;

import java.util.List;

/**
 * A listing's full details together with its recordings on the set-top box; without them when
 * they can't be loaded.
 */
public class ListingDetailsWithRecordingsExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final String listingId;

    public ListingDetailsWithRecordingsExecutable(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        ITitleCardDetailsModel details = new ListingDetailsExecutable(DetailsParams.builder().setId(listingId).build()).execute();
        List<IRecordingModel> recordings;
        try {
            recordings = IViewModelFactory.Impl.get().getRecordingModelListByListingId(listingId).execute();
        } catch (Exception e) {
            return details;
        }
        // The cast relies on ListingDetailsExecutable returning a TitleCardDetailsModel. Its
        // toBuilder copies every property before the recording list is set.
        return ((TitleCardDetailsModel) details).toBuilder().setLegacyRecordingModelList(recordings).build();
    }
}
