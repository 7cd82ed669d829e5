package com.ralrevex.orionandroid.viewmodel.companiondevice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CompanionPlayerParamsTest {

    /** The remote control's params carry only the playback type; position and padding start at 0. */
    @Test
    public void paramsWithPlaybackTypeBuildWithDefaults() {
        ICompanionPlayerParams params = ICompanionPlayerParams.Impl.getParamsWithPlaybackType(3).build();

        assertEquals(3, params.getPlaybackType());
        assertEquals(0, params.getStartPosition());
        assertEquals(0, params.getPrePadding());
    }

    @Test(expected = IllegalStateException.class)
    public void buildWithoutPlaybackTypeFails() {
        CompanionPlayerParams.builder().build();
    }
}
