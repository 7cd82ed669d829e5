/*
 * Returns the CQ for one country and language. It prefers the cached copy and goes to the loader
 * only when a refresh was requested or the cache holds nothing usable. A freshly loaded CQ is
 * written back to the cache before it is returned.
 */
package com.ralrevex.orionandroid.viewmodel.cq.layout;

import com.ralrevex.orionandroid.DIApplication;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.cq.CQ;

import javax.inject.Inject;

public class CQExecutable extends BaseExecutable<CQ> {
    @Inject
    ICQLoader loader;

    @Inject
    ICQCache cache;

    private final String countryCode;
    private final String oespLanguage;
    private boolean forceUpdateRequested;

    public CQExecutable(String countryCode, String oespLanguage) {
        // Injection runs first so that loader and cache are set before execute can use them.
        DIApplication.mBaseComponent.inject(this);
        this.countryCode = countryCode;
        this.oespLanguage = oespLanguage;
    }

    @Override
    public CQ execute() throws Exception {
        CQ cq = cache.getCQ(countryCode, oespLanguage);

        // A cached entry without jcr content counts as unusable, just like a missing entry.
        if (forceUpdateRequested || cq == null || cq.getJcrContent() == null) {
            CQ fromRequest = loader.load(countryCode, oespLanguage);

            // If the loader returns null, the cached value, which may itself be null, is returned
            // and the force flag stays set, so the next call tries the loader again. If the loader
            // throws, the cache and the flag are both left unchanged.
            if (fromRequest != null) {
                cache.insertOrReplace(fromRequest, countryCode, oespLanguage);
                forceUpdateRequested = false;
                return fromRequest;
            }
        }
        return cq;
    }

    public void forceUpdate() {
        forceUpdateRequested = true;
    }
}
