/*
 * A season of a series, identified by a parent id and carrying a season count. Impl reads a list
 * of them from a cursor using the PARENT_ID and SEASONS_NUMBER column names declared here.
 * Equality and hashing look only at parentId.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface ISeasonItem extends Serializable {

    String PARENT_ID = "parentId";

    String SEASONS_NUMBER = "seasonsNumber";

    /**
     * Declared alongside the other column names but not read by Impl.
     */
    String IS_TV_SHOW = "isTvShow";

    String getParentId();

    Integer getSeasonsNumber();

    class Impl implements ISeasonItem {

        private String parentId;
        private Integer seasonsNumber;

        public Impl() {
        }

        public Impl(String parentId, Integer seasonsNumber) {
            this.parentId = parentId;
            this.seasonsNumber = seasonsNumber;
        }

        public Impl(String parentId) {
            this.parentId = parentId;
            // With this constructor the season count defaults to 0 rather than null.
            this.seasonsNumber = 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Impl impl = (Impl) o;

            // seasonsNumber is ignored, so Impl("p1", 2) equals Impl("p1", 5), and hashCode
            // follows the same rule.
            if (parentId != null ? !parentId.equals(impl.parentId) : impl.parentId != null)
                return false;

            return true;
        }

        /**
         * Ignores this instance's own fields. Returns null for an empty cursor; otherwise it
         * returns one new Impl per row in cursor order and leaves the cursor on its last row.
         */
        public List<ISeasonItem> getListEpisodesByCursor(Cursor cursor) {
            if (CursorUtils.isEmpty(cursor)) {
                return null;
            }

            List<ISeasonItem> seasonItems = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                Impl seasonItem = new Impl();
                seasonItem.parentId = CursorUtils.getString(PARENT_ID, cursor);
                seasonItem.seasonsNumber = CursorUtils.getInt(SEASONS_NUMBER, cursor);
                seasonItems.add(seasonItem);
            }

            return seasonItems;
        }

        @Override
        public String getParentId() {
            return this.parentId;
        }

        @Override
        public Integer getSeasonsNumber() {
            return this.seasonsNumber;
        }

        @Override
        public int hashCode() {
            return parentId != null ? parentId.hashCode() : 0;
        }
    }
}
