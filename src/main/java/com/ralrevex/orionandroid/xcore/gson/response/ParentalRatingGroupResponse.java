/*
 * Flattens parental rating groups, each with its own list of ratings, into a single ContentValues
 * array. The groups travel through a Parcel as a list of Serializable Group objects.
 * getRatingGroups walks that list, emitting one row per group followed by one row per rating of
 * that group. Rating rows carry their group's ordinal in the "ordinal" column, which ties them to
 * the group. The "position" column tells the rows apart: 0 for a group, and the rating's ordinal
 * plus one for a rating.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import by.istin.android.xcore.model.ParcelableModel;
import by.istin.android.xcore.utils.HashUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentalRatingGroupResponse extends ParcelableModel {

    public static final Parcelable.Creator<ParentalRatingGroupResponse> CREATOR = new Parcelable.Creator<ParentalRatingGroupResponse>() {
        public ParentalRatingGroupResponse createFromParcel(Parcel source) {
            return new ParentalRatingGroupResponse(source);
        }

        public ParentalRatingGroupResponse[] newArray(int size) {
            return new ParentalRatingGroupResponse[size];
        }
    };

    public static class Group implements Serializable {

        private String       name;
        private boolean      visible;
        private int          ordinal;
        private List<Rating> ratings;

        public Group() {
        }

        private Group(final String name, final int ordinal,
                     final boolean visible, final List<Rating> ratings) {
            this.name = name;
            this.ordinal = ordinal;
            this.visible = visible;
            this.ratings = ratings;
        }

        /**
         * The _id is derived from name, ordinal and visible through HashUtils. Position is always
         * 0, which sorts a group ahead of its ratings, whose positions start at 1.
         */
        public ContentValues getContentValues() {
            ContentValues cv = new ContentValues();
            cv.put("_id", HashUtils.generateId(name, ordinal, visible));
            cv.put("name", name);
            cv.put("ordinal", ordinal);
            cv.put("visible", visible);
            cv.put("position", 0);
            return cv;
        }

        public String getName() {
            return name;
        }

        public int getOrdinal() {
            return ordinal;
        }

        public List<Rating> getRatings() {
            return ratings;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    public static class Rating implements Serializable {

        private String rating;
        private int ordinal;
        /**
         * Fixed at false, so every rating row stores visible false and feeds false into its id.
         */
        private final boolean visible = false;

        public Rating() {
        }

        private Rating(final String rating, final int ordinal) {
            this.rating = rating;
            this.ordinal = ordinal;
        }

        /**
         * Example: a rating with ordinal 2 in a group with ordinal 5 yields position 3 and an
         * ordinal column of 5. Its _id is derived from the rating text, 5, false and 3.
         */
        public ContentValues getContentValues(int groupOrdinal) {
            int position = this.ordinal + 1;
            ContentValues cv = new ContentValues();
            final long id = HashUtils.generateId(rating, groupOrdinal, visible, position);
            cv.put("_id", id);
            cv.put("rating", rating);
            cv.put("ordinal", groupOrdinal);
            cv.put("visible", visible);
            cv.put("position", position);
            return cv;
        }

        public int getOrdinal() {
            return ordinal;
        }

        public String getRating() {
            return rating;
        }
    }

    private List<Group> ratingGroups;

    public ParentalRatingGroupResponse() {}

    /**
     * readList refills a fresh list with the Group objects that writeToParcel stored through
     * writeList, using Group's class loader to resolve them.
     */
    protected ParentalRatingGroupResponse(Parcel in) {
        ratingGroups = new ArrayList<>();
        in.readList(ratingGroups, Group.class.getClassLoader());
    }

    /**
     * A null group list yields an empty array, and a group with null ratings contributes only its
     * own row. For group A with ratings r0 and r1, the result is A, r0, r1, with r0 at position 1
     * and r1 at position 2.
     */
    public ContentValues[] getRatingGroups() {
        List<ContentValues> cvs = new ArrayList<>();
        if (ratingGroups == null) {
            return new ContentValues[0];
        }
        for(Group group : ratingGroups) {
            cvs.add(group.getContentValues());
            List<Rating> ratings = group.getRatings();
            if (ratings != null) {
                for (Rating curRating : ratings) {
                    cvs.add(curRating.getContentValues(group.getOrdinal()));
                }
            }
        }
        ContentValues[] array = new ContentValues[cvs.size()];
        for (int i = 0; i < cvs.size(); i++) {
            array[i] = cvs.get(i);
        }
        return array;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(ratingGroups);
    }
}
