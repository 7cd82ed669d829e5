package com.ralrevex.orionandroid.viewmodel.conviva;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.model.CursorModel;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.utils.UiUtil;

/**
 * Reads a Conviva model from the database. The fields that every model shares (stream type,
 * country, viewer, network, asset name and content id) are filled here.
 */
public abstract class BaseConvivaExecutable<Model> extends BaseExecutable<Model> {

    /**
     * The stream type of the model, also its category where the model has one.
     */
    protected abstract String getStreamType();

    protected <B extends BaseConvivaModel.Builder<B>> B buildBaseConvivaModel(CursorModel cursor, B builder) {
        HorizonConfig config = HorizonConfig.getInstance();
        WebSession session = config.getSession();
        String viewerId = session == null ? null : session.getHouseHoldId();
        String countryCode = config.getCountryCode();
        return builder.setStreamType(getStreamType())
                .setCountryCode(countryCode == null ? "" : countryCode)
                .setViewerId(viewerId == null ? "" : viewerId)
                .setNetworkType(UiUtil.isWiFi(ContextHolder.get()) ? "WiFi" : "Mobile")
                .setAssetName(cursor.getAsString("ASSET_NAME"))
                .setContentId(cursor.getAsString("CONTENT_ID"));
    }
}
