/*
 * Packs the PlayerParams field by field into a bundle under the "PARAMS" extra and starts
 * PlayerActivity with it. Only from an activity is the player started for a result.
 */
package com.ralrevex.orionandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrevex.orionandroid.ui.activity.PlayerActivity;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;

/**
 * Opens the player screen for what the params name. From an activity the player is started for a
 * result (request 101), so the caller sees the PlaybackException that ends it under "EXCEPTION".
 */
public final class PlayerNavigator {

    public static final int REQUEST_CODE_PLAYER = 101;

    private PlayerNavigator() {
    }

    public static void startPlayback(Context context, PlayerParams params) {
        Intent intent = new Intent(context, PlayerActivity.class).putExtra("PARAMS", toBundle(params));
        // Only an activity can receive a result. Other contexts start it as a new task instead,
        // which Android requires when starting an activity from outside an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PLAYER);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static Bundle toBundle(PlayerParams params) {
        // assetType goes in as a Serializable and itemDescription as a Parcelable, so their types
        // must support those. Null strings are stored as null.
        Bundle bundle = new Bundle();
        bundle.putInt("type", params.getType());
        bundle.putString("id", params.getId());
        bundle.putSerializable("assetType", params.getAssetType());
        bundle.putInt("mode", params.getMode());
        bundle.putLong("offset", params.getOffset());
        bundle.putBoolean("isOffline", params.getIsOffline());
        bundle.putInt("playerControlType", params.getPlayerControlType());
        bundle.putString("extraId", params.getExtraId());
        bundle.putString("openedFrom", params.getOpenedFrom());
        bundle.putString("cpeId", params.getCpeId());
        bundle.putParcelable("itemDescription", params.getItemDescription());
        return bundle;
    }
}
