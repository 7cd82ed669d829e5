/*
 * Builds the watch-TV tiles for a list of channels, one tile per channel the filter does not
 * exclude. For each channel it queries the listing airing at the current server time and, if one
 * exists, the listing airing just after it ends. It also tracks the smallest end time among the
 * current listings. Both cursors are handed to WatchTvItemImpl and closed in every case. The tiles
 * and that smallest end time are returned together as a WatchTvItemsModel.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvItemsModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class WatchTvItemsModelByChannels extends BaseExecutable<IWatchTvItemsModel> {

	/**
	 * One projection is shared by both queries, so column positions resolved from one cursor are
	 * valid for the other.
	 */
	private static final String[] projectionColumns = new String[]{
		"i", "s", "e", "a", "t",
		"r", "stas", "ends", "e", "ie",
		LazyTilesByStationExecutable.RECORDING_STATUS_PROJECTION,
		LazyTilesByStationExecutable.HAS_REMINDER_PROJECTION};

	private final List<IChannelItem> channels;
	private final IChannelsModel.IFilter filter;
	private final IServerTime serverTime;
	private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
	/**
	 * Starts at Long.MAX_VALUE, which is what the result carries if no channel has a current
	 * listing. Because it is a field, it also keeps its value across repeated execute calls on the
	 * same object.
	 */
	private long minEndTime = Long.MAX_VALUE;
	private final String noDataTimeFrame;
	private final String guideAdult;

	public WatchTvItemsModelByChannels(List<IChannelItem> channels, IChannelsModel.IFilter filter) {
		this.noDataTimeFrame = resourceDependencies.getValue().getTvGuideNoDataTimeFrame();
		this.guideAdult = resourceDependencies.getValue().getTvGuideAdult();
		this.channels = channels;
		this.filter = filter;
		this.serverTime = IServerTime.Impl.get();
	}

	@Override
	public IWatchTvItemsModel execute() throws Exception {
		int size = channels.size();
		List<IWatchTvModel.IWatchTvItem> listTilesByStation = new ArrayList<>();
		// Resolved lazily from the first non-empty current-listing cursor and reused for every
		// later channel. It stays null if no channel has a current listing, which is harmless
		// because the item constructor then reads no cursor.
		WatchTvItemImpl.ListingColumnIndexes indexes = null;
		for (int i = 0; i < size; i++) {
			IChannelItem channelItem = channels.get(i);
			// A null filter keeps every channel.
			if (filter != null && filter.isChannelShouldBeIgnored(channelItem)) {
				continue;
			}
			String stationId = channelItem.getStationId();
			// Server time is read per channel, so each channel's query uses its own moment.
			long now = serverTime.getServerTime();
			CursorModel closeListing = null;
			CursorModel nextListing = null;
			try {
				// Finds at most one listing with start at or before now and end after now, that
				// is, the listing on air for this station.
				closeListing = ContentProvider.core().projection(projectionColumns).table(ListingShort.TABLE).where("st_id = ? AND s <= ? AND e > ? ")
						.whereArgs(stationId, now, now).limit(1).cursor();
				if (!CursorUtils.isEmpty(closeListing) && closeListing.moveToFirst()) {
					if (indexes == null) {
						indexes = new WatchTvItemImpl.ListingColumnIndexes(closeListing);
					}
					// The current listing's end time becomes both a candidate for the earliest
					// finish and the point at which to look for the next listing.
					Long nextListingStartTime = closeListing.getAsLong("e");
					minEndTime = Math.min(minEndTime, nextListingStartTime);

					// The next listing is looked up one unit after the current end. For example, a
					// current listing ending at 2000 leads to a search for a listing with start at
					// or before 2001 and end after 2001.
					String startTime = String.valueOf(nextListingStartTime + 1);
					nextListing = ContentProvider.core().projection(projectionColumns).table(ListingShort.TABLE).where("st_id = ? AND s <= ? AND e > ? ")
							.whereArgs(stationId, startTime, startTime).limit(1).cursor();
				}
				// nextListing stays null when there is no current listing, so the item then gets
				// only channel data and default titles.
				listTilesByStation.add(new WatchTvItemImpl(channelItem, closeListing, nextListing, noDataTimeFrame, guideAdult, indexes));
			} finally {
				CursorUtils.close(closeListing);
				CursorUtils.close(nextListing);
			}
		}

		return new WatchTvItemsModel(listTilesByStation, minEndTime);
	}

}
