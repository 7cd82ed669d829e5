package com.briridor.virtuososdk.internal.interfaces;

import com.briridor.virtuososdk.client.IIdentifier;

/**
 * The engine's side of an item it knows.
 */
public interface IEngVIdentifier extends IIdentifier {
}
