package com.briridor.virtuososdk.client;

/**
 * An engine observer that ignores every event; subclasses override the ones they want.
 */
public abstract class EngineObserver implements Observers.IEngineObserver {

    @Override
    public void engineStatusChanged(int status) {
    }

    @Override
    public void engineDidNotStart(String reason) {
    }

    @Override
    public void settingChanged(int flags) {
    }

    @Override
    public void backplaneSettingChanged(int flags) {
    }

    @Override
    public void assetExpired(IIdentifier asset) {
    }

    @Override
    public void assetDeleted(String uuid, String assetId) {
    }
}
