/*
 * Reads an EPG listing response from a UTF-8 JSON stream and stores it in the ListingShort table.
 * cache runs one transaction on the provider's writable connection: it deletes stored listings
 * that lie inside the response's period, then inserts or replaces every listing of every station.
 * After the transaction it notifies the ListingShort URI and sends a local ACTION_LISTING_UPDATED
 * broadcast. The broadcast carries the request URL and its s and e parameters. If the current
 * server time lies within s and e, it also notifies LIVE_CHANGED_URI.
 */
package com.ralrevex.orionandroid.xcore.processor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.xcore.gson.epg.Listing;
import com.ralrevex.orionandroid.xcore.gson.epg.ListingEpgResponse;
import com.ralrevex.orionandroid.xcore.gson.epg.StationEpg;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

public class ListingEpgProcessor implements IProcessor<ListingEpgResponse, InputStream> {

	public final static String APP_SERVICE_KEY = "xcore:listingEpgProcessor:processor";
	
	/**
	 * Observers of this URI are notified only when the loaded window contains the current server
	 * time.
	 */
	public final static Uri LIVE_CHANGED_URI = ModelContract.getUri("live_changed");

	/**
	 * Source of the writable database connection used by cache.
	 */
	public IDBContentProviderSupport mProvider;

	public ListingEpgProcessor(IDBContentProviderSupport provider) {
		this.mProvider = provider;
	}

	@Override
	public String getAppServiceKey() {
		return APP_SERVICE_KEY;
	}

	@Override
	public ListingEpgResponse execute(DataSourceRequest request, IDataSource<InputStream> source,
	                                     InputStream in) throws Exception {
		InputStreamReader streamReader = new InputStreamReader(in, Charset.forName("UTF-8"));
		// The reader uses an 8 KB buffer over the UTF-8 decoder, so the JSON parser reads in
		// larger chunks.
		BufferedReader reader = new BufferedReader(streamReader, 8*1024);
		try {
			return JsonHelper.streamReaderToObject(ListingEpgResponse.class, reader);
		} finally {
			// All three closes run in finally, so the stream is released even when parsing throws.
			IOUtils.close(in);
			IOUtils.close(streamReader);
			IOUtils.close(reader);
		}
	}

	@Override
	public void cache(Context context, DataSourceRequest request, ListingEpgResponse response) throws Exception {
		IDBConnection connection = mProvider.getDbSupport().getDBHelper().getWritableDbConnection();
		try {
			// The delete and the inserts share one transaction, so readers never see the period
			// emptied but not yet refilled.
			connection.beginTransaction();
			clearOldListings(connection, response);
			processListings(connection, response);
			connection.setTransactionSuccessful();
		} finally {
			// If an exception skips setTransactionSuccessful, endTransaction still runs and the
			// exception propagates, so none of the notifications below are sent.
			connection.endTransaction();
		}
		context.getContentResolver().notifyChange(ModelContract.getUri(ListingShort.class), null);
		Intent intent = new Intent("ACTION_LISTING_UPDATED");
		intent.putExtra("LISTING_URL", request.getUri());
		// s and e are copied from the request, not from the response period, and isLiveLoaded
		// reads them back from this intent.
		intent.putExtra("s", request.getParam("s"));
		intent.putExtra("e", request.getParam("e"));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		if (isLiveLoaded(intent)) {
			context.getContentResolver().notifyChange(LIVE_CHANGED_URI, null);
		}
	}
	
	/**
	 * Both extras must be decimal longs on the same scale as getServerTime. If either is missing
	 * or empty, the result is false.
	 */
	protected boolean isLiveLoaded(@NonNull Intent intent){
		String startTime = intent.getStringExtra("s");
        String endTime = intent.getStringExtra("e");
        if (StringUtil.isEmpty(startTime) || StringUtil.isEmpty(endTime)) {
            return false;
        }
        Long startTimeLong = Long.parseLong(startTime);
        Long endTimeLong = Long.parseLong(endTime);
        long serverTime = IServerTime.Impl.get().getServerTime();
        // Both bounds are inclusive. For example, with s=1000 and e=2000, server time 2000 gives
        // true and 2001 gives false.
        return (serverTime >= startTimeLong) && (serverTime <= endTimeLong);
	}

	private void clearOldListings(IDBConnection connection, ListingEpgResponse response) {
		// Matches only listings that start and end inside the period. With a period of 100 to 200,
		// a listing spanning 90 to 150 is kept, while one spanning 120 to 180 is deleted.
		final String PERIOD_SELECTION = "s>= ? AND e <= ? ";
		String[] selectionArgs = new String[] {
				String.valueOf(response.getPeriodStartTime()),
				String.valueOf(response.getPeriodEndTime())
		};

		connection.delete(ListingShort.TABLE, PERIOD_SELECTION, selectionArgs);
	}

	private void processListings(IDBConnection connection, ListingEpgResponse response) {

		FastDateFormat baseTimeFormat = getBaseTimeFormat();
		List<StationEpg> stations = response.getStations();
		// The same ContentValues instance is passed to every getContentValues call across all
		// stations.
		ContentValues cv = new ContentValues();
		for (int i = 0, size = stations.size(); i < size; i++) {
			StationEpg stationEpg = stations.get(i);
			String stationId = stationEpg.getStationId();

			List<Listing> listings = stationEpg.getListings();

			for (int j = 0, n = listings.size(); j < n; j++) {
				Listing listing = listings.get(j);
				ContentValues contentValues = listing.getContentValues(stationId, baseTimeFormat, cv);
				// insertOrReplace lets a listing that survived clearOldListings be overwritten
				// instead of duplicated.
				connection.insertOrReplace(ListingShort.TABLE, contentValues);
			}
		}
	}

	/**
	 * Overridable so a subclass can supply a different time format to Listing.getContentValues.
	 */
	protected FastDateFormat getBaseTimeFormat() {
		return TimeFormatUtils.getBaseTimeFormat();
	}
}
