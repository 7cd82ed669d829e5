package com.briridor.virtuososdk.internal.interfaces;

import com.briridor.virtuososdk.client.ISettings;

/**
 * The engine's side of the download settings.
 */
public interface IInternalSettings extends ISettings, IPersistable {
}
