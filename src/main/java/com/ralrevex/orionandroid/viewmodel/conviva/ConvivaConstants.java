package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The application names under which a Conviva session is opened, one a player.
 */
public final class ConvivaConstants {

    public static final String PLAYER_ACTIVE_CLOAK = "Orion ActiveCloak Android";
    public static final String PLAYER_EXO = "Orion Exo Android";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PLAYER_ACTIVE_CLOAK, PLAYER_EXO})
    public @interface PlayerType {
    }

    private ConvivaConstants() {
    }
}
