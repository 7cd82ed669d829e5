/*
 * Builds a cast-and-crew model from a title card details model by splitting its director and cast
 * strings into one item per name, with directors first.
 */
package com.ralrevex.horizon.ui.formatter.titlecard;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.castcrew.CastAndCrewItemImpl;
import com.ralrevex.orionandroid.viewmodel.titlecard.castcrew.CastAndCrewModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.castcrew.ICastAndCrewModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.castcrew.ICastAndCrewModel.ICastAndCrewItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CastAndCrewFormatter {
    private final String cast;
    private final String director;

    public CastAndCrewFormatter(final ITitleCardDetailsModel model) {
        cast = model.getCast();
        director = model.getDirector();
    }

    /**
     * Splits on exactly a semicolon followed by a space, so "A; B" gives two items but "A;B" gives
     * one; null gives no items, while an empty string gives a single item with an empty name.
     */
    private static Collection<ICastAndCrewItem> parseCastAndCrewItems(final String castAndCrewString) {
        if (castAndCrewString == null) {
            return Collections.emptyList();
        }
        final String[] people = castAndCrewString.split("; ");
        final Collection<ICastAndCrewItem> castAndCrewItems = new ArrayList<>();
        for (final String person : people) {
            castAndCrewItems.add(new CastAndCrewItemImpl(person, null));
        }
        return castAndCrewItems;
    }

    public ICastAndCrewModel getCastAndCrew() {
        final List<ICastAndCrewItem> castAndCrewItems = new ArrayList<>();
        // Adding the director list first puts directors ahead of cast members in the resulting
        // model.
        castAndCrewItems.addAll(parseCastAndCrewItems(director));
        castAndCrewItems.addAll(parseCastAndCrewItems(cast));
        return new CastAndCrewModel(castAndCrewItems);
    }
}
