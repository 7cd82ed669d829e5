/*
 * Exposes two static builders for IVirtuosoEvent that hand every argument unchanged to
 * createVirtuosoEvent inherited from InterfaceFactory; the overloads differ only in whether
 * product is a long or a String.
 */
package com.briridor.virtuososdk.internal.interfaces;

import com.briridor.virtuososdk.exceptions.UnsupportedException;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;

/**
 * Factory to emit all IVirtuosoEvent models
 */
public final class InternalEventFactory extends InterfaceFactory {

	/**
	 * The private constructor leaves the class with no instances, so only the static builders are
	 * used.
	 */
	private InternalEventFactory() {

	}

	public static IVirtuosoEvent virtuosoEvent(String timezone, long duration, String id, String name,
											   long product, String status, boolean isSelected, String reason, String reasonType) throws UnsupportedException {
		// Any UnsupportedException from the inherited builder passes straight to the caller.
		return createVirtuosoEvent(timezone, duration, id, name, product, status, isSelected, reason, reasonType);
	}

	public static IVirtuosoEvent virtuosoEvent(String timezone, long duration, String id, String name,
											   String product, String status, boolean isSelected, String reason, String reasonType) throws UnsupportedException {
		return createVirtuosoEvent(timezone, duration, id, name, product, status, isSelected, reason, reasonType);
	}
}
