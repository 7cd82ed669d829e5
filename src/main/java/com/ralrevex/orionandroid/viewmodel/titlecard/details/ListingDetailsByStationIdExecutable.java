package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

/**
 * The full details of the listing a station shows now; an empty model that keeps the station id
 * when it shows none.
 */
public class ListingDetailsByStationIdExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final String stationId;

    public ListingDetailsByStationIdExecutable(String stationId) {
        this.stationId = stationId;
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        String listingId = IViewModelFactory.Impl.get().getListingIdByStationId(stationId).execute();
        if (StringUtil.isEmpty(listingId)) {
            return TitleCardDetailsModel.getEmptyListingModelBuilder()
                    .setStationId(stationId)
                    .build();
        }
        return new ListingDetailsExecutable(DetailsParams.builder().setId(listingId).build()).execute();
    }
}
