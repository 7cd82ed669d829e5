/*
 * Holds a title's people as a read-only list, which the title card shows in the list's own order.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.castcrew;

import java.util.Collections;
import java.util.List;

public final class CastAndCrewModel implements ICastAndCrewModel {

    private final List<ICastAndCrewItem> castAndCrewItems;

    public CastAndCrewModel(List<ICastAndCrewItem> castAndCrewItems) {
        // Wraps the caller's list in a read-only view rather than copying it, so later changes to
        // that list still show through.
        this.castAndCrewItems = Collections.unmodifiableList(castAndCrewItems);
    }

    @Override
    public List<ICastAndCrewItem> getCastAndCrewItems() {
        return castAndCrewItems;
    }
}
