/*
 * Rewraps an ActiveCloakException as a separate type, copying only its result and message.
 */
package com.ralrevex.orionandroid.fabric;

import com.obteria.media.ActiveCloakException;

public class ResumePlayACException extends ActiveCloakException {
    public ResumePlayACException(ActiveCloakException e) {
        super(e.getResult(), e.getMessage());
    }
}
