/*
 * Declares a source-retained string annotation with four constants that name data save and load
 * events and their completed forms, so lint can flag String values that fall outside this set.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.error;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        ConvivaEvent.CONVIVA_DATA_SAVE,
        ConvivaEvent.CONVIVA_DATA_SAVED,
        ConvivaEvent.CONVIVA_DATA_LOAD,
        ConvivaEvent.CONVIVA_DATA_LOADED
})
public @interface ConvivaEvent {
    String CONVIVA_DATA_SAVE = "convivaDataSave";
    String CONVIVA_DATA_SAVED = "convivaDataSaved";
    String CONVIVA_DATA_LOAD = "convivaDataLoad";
    String CONVIVA_DATA_LOADED = "convivaDataLoaded";
}
