/*
 * Checks that DatabaseController drops cached channel rows when the chosen country changes but not
 * for another device kind, and that it records the new country and language in PreferenceApp. The
 * preference store and the database helper must be set up before the DAO is fetched and the
 * controller is made.
 */
package com.ralrevex.m4w.ui.configure;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.dao.Dao;
import com.ralrevex.m4w.core.managers.DBManager;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.ui.preferences.PreferenceApp;
import com.ralrevex.m4w.ui.preferences.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {

    @After
    public void tearDown() {
        // Releases the shared database helper so the next test's setHelper call starts over.
        DBManager.releaseHelper();
    }

    @Test
    public void theCachedContentGoesWhenTheCountryOrLanguageChanges() throws Exception {
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        DBManager.setHelper(RuntimeEnvironment.getApplication());
        Dao<Channel, String> channels = DBManager.getHelper().getDao(Channel.class);
        Channel channel = new Channel();
        channel.setChannelId("c1");
        channel.setImageUrl("http://img/logos/c1.png");
        channel.makeCompositeKey();
        channels.create(channel);
        DatabaseController controller = new DatabaseController();

        controller.onCountryAndLanguageSelected("NL", "nl", "phone");
        // The row is added again after the first selection. The next selection keeps the country
        // and language and changes only the device kind, so the row must stay and the count is
        // one.
        channels.create(channel);
        controller.onCountryAndLanguageSelected("NL", "nl", "tablet");
        assertEquals(1, channels.countOf());

        controller.onCountryAndLanguageSelected("BE", "nl", "phone");
        assertEquals(0, channels.countOf());
        assertEquals("BE", PreferenceApp.getPreviousCountry());
        assertEquals("nl", PreferenceApp.getPreviousLanguage());
    }
}
