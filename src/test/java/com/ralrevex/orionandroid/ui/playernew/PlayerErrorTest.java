/*
 * Checks that a PlayerError built with only a code has 0 as its additional parameter and equals
 * one built with that parameter set to 0 explicitly.
 */
package com.ralrevex.orionandroid.ui.playernew;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerErrorTest {

    @Test
    public void builderWithCodeOnlyHasZeroParameter() {
        PlayerError error = PlayerError.builder().setCode(4407).build();

        assertEquals(4407, error.getCode());
        assertEquals(0, error.getAditionalParam());
        assertEquals(PlayerError.builder().setCode(4407).setAditionalParam(0).build(), error);
    }
}
