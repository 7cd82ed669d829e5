package com.ralrevex.orionandroid;

import android.app.Application;

import com.ralrevex.orionandroid.dagger.component.BaseComponent;
import com.ralrevex.orionandroid.dagger.component.DaggerBaseComponent;
import com.ralrevex.orionandroid.dagger.module.CQCacheModule;
import com.ralrevex.orionandroid.dagger.module.CQLoaderModule;
import com.ralrevex.orionandroid.dagger.module.VirtualProfileMqttControllerModule;
import com.ralrevex.orionandroid.dagger.module.WatchlistMqttControllerModule;
import com.ralrevex.orionandroid.mqtt.IOboMqttManager;
import com.ralrevex.orionandroid.mqtt.OboMqttManager;

/**
 * The application's Dagger graph: mBaseComponent, built at creation, is the component that the
 * executables and factories inject themselves with; one MQTT manager serves its controllers.
 */
public class DIApplication extends Application {

    /** The CQ layout file that the CQ loader reads. */
    private static final String CQ_FILE_PATH = "cq.json";

    public static BaseComponent mBaseComponent;

    protected IOboMqttManager oboMqttManager;

    @Override
    public void onCreate() {
        super.onCreate();
        oboMqttManager = new OboMqttManager();
        mBaseComponent = DaggerBaseComponent.builder()
                .cQCacheModule(new CQCacheModule(this))
                .cQLoaderModule(new CQLoaderModule(this, CQ_FILE_PATH))
                .virtualProfileMqttControllerModule(new VirtualProfileMqttControllerModule(oboMqttManager))
                .watchlistMqttControllerModule(new WatchlistMqttControllerModule(oboMqttManager))
                .build();
    }
}
