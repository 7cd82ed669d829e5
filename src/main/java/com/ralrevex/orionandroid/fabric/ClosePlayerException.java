/*
 * Rewraps an ActiveCloakException as a separate type, copying only its result and message.
 */
package com.ralrevex.orionandroid.fabric;

import com.obteria.media.ActiveCloakException;

public class ClosePlayerException extends ActiveCloakException {
    public ClosePlayerException(ActiveCloakException e) {
        super(e.getResult(), e.getMessage());
    }
}
