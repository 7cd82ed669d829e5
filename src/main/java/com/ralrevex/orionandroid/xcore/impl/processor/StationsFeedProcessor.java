/*
 * Stores a stations feed in the StationId table through the batch Gson processor base, and clears
 * that table when processing starts. After the base finish step, each station id is given its
 * index in the response as POSITION and written again with updateOrInsert, so the stored rows
 * carry the feed's order.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.gson.response.StationsFeedResponse;
import com.ralrevex.orionandroid.xcore.impl.model.StationId;

public class StationsFeedProcessor extends AbstractGsonBatchProcessor<StationsFeedResponse> {

	public static final String SYSTEM_SERVICE_KEY = "xcore:mysports:feed:process";

	public StationsFeedProcessor(final IDBContentProviderSupport aContentProviderSupport) {
		super(StationId.class, StationsFeedResponse.class, aContentProviderSupport);
	}

	@Override
	public String getAppServiceKey() {
		return SYSTEM_SERVICE_KEY;
	}

	/**
	 * Positions start at 0, so the first station id gets POSITION 0 and the third gets 2.
	 */
	@Override
	protected void onProcessingFinish(final DataSourceRequest aDataSourceRequest,
				StationsFeedResponse aParseTypeFakeWrapper) throws Exception {

			super.onProcessingFinish(aDataSourceRequest, aParseTypeFakeWrapper);
			ContentValues[] stationIDs = aParseTypeFakeWrapper.getStationIDs();
			for (int i = 0; i < stationIDs.length; i++) {
				stationIDs[i].put("POSITION", i);
			}
			getDbHelper().updateOrInsert(StationId.class, stationIDs);
	}

	@Override
	public void onStartProcessing(final DataSourceRequest aDataSourceRequest,
								  final IDBConnection aIDbConnection) {
		super.onStartProcessing(aDataSourceRequest, aIDbConnection);
		// The table name is looked up from the StationId class.
		aIDbConnection.delete(DBHelper.getTableName(StationId.class), null, null);
	}
}
