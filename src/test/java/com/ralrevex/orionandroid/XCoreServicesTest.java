package com.ralrevex.orionandroid;

import static org.junit.Assert.assertTrue;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvChannelsProcessor;
import com.ralrevex.orionandroid.xcore.processor.TimeProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XCoreServicesTest {

    @Test
    public void requestsFindTheProcessorsUnderTheKeysTheyName() {
        // the processors' models name their URIs by the application package
        ContextHolder.set(RuntimeEnvironment.getApplication());
        XCoreServicesKt.registerXCoreProcessors(new DBContentProviderSupport(RuntimeEnvironment.getApplication(), new SQLiteSupport("test")) {
            @Override
            public String getAppServiceKey() {
                return XCoreHelper.getContentProviderKey("test");
            }
        });

        assertTrue(XCoreHelper.get().getAppService("xcore:TimeProcessor:array:processor") instanceof TimeProcessor);
        assertTrue(XCoreHelper.get().getAppService("xcore:ReplayTvChannelsProcessor:processor") instanceof ReplayTvChannelsProcessor);
    }
}
