/*
 * Encrypts "secret" and checks that the result differs from the input and decrypts back to it
 * through a second Cryptographer built from the same context and "SHA-1". Also checks that a
 * ciphertext with its first character changed decrypts to null and passes exactly one exception to
 * the error callback.
 */
package com.ralrevex.orionandroid.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptographerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedPasswordIsReadBackByAnotherInstance() {
        String encrypted = new Cryptographer(context, "SHA-1").encrypt("secret", null);

        assertNotEquals("secret", encrypted);
        // A fresh instance decrypts here, so decryption can't depend on state held only by the
        // instance that encrypted.
        assertEquals("secret", new Cryptographer(context, "SHA-1").decrypt(encrypted, null));
    }

    @Test
    public void alteredDataIsReportedAndGivesNothing() {
        Cryptographer cryptographer = new Cryptographer(context, "SHA-1");
        String encrypted = cryptographer.encrypt("secret", null);
        // The first character becomes "B" if it was 'A' and "A" otherwise, so the string always
        // changes. For example, "Axyz" becomes "Bxyz" and "Qxyz" becomes "Axyz".
        String altered = (encrypted.charAt(0) == 'A' ? "B" : "A") + encrypted.substring(1);
        final List<Exception> errors = new ArrayList<>();

        assertNull(cryptographer.decrypt(altered, e -> {
            errors.add(e);
            // The callback is a Kotlin function type returning Unit, so a Java lambda must return
            // Unit.INSTANCE itself.
            return kotlin.Unit.INSTANCE;
        }));
        assertEquals(1, errors.size());
    }
}
