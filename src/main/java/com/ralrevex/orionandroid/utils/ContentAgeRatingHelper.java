/*
 * Maps parental age-rating groups between two index spaces: the full group list and a popup list
 * that holds only visible groups. getAgeRatingList builds the popup entries,
 * getSelectedAgeRatingInPopup converts a full-list index into a popup index,
 * getSelectedAgeRatingPosition picks a full-list index from the saved ratings, and
 * getUnrestrictedContentAgeRatingCodes gathers the rating codes of the groups before a chosen
 * index.
 */
package com.ralrevex.orionandroid.utils;

import androidx.core.util.Pair;

import com.ralrevex.orionandroid.viewmodel.parental.models.GroupModel;
import com.ralrevex.orionandroid.viewmodel.parental.models.RatingModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ContentAgeRatingHelper {

	/**
	 * Each pair holds the group order as text first and the name second; hidden groups are dropped
	 * while the relative order of the rest is kept.
	 */
	public static List<Pair<String, String>> getAgeRatingList(Iterable<GroupModel> groupModels) {
		List<Pair<String, String>> ageRatingList = new ArrayList<>();
		for (GroupModel group : groupModels) {
			String description = String.valueOf(group.getOrder());
			String name = group.getName();
			if (group.getVisible()) {
				ageRatingList.add(new Pair<>(description, name));
			}
		}
		return ageRatingList;
	}

	/**
	 * Counts visible groups before groupPosition; with visibility [T, F, T, T] and groupPosition 3
	 * the result is 2.
	 */
	public static int getSelectedAgeRatingInPopup(List<GroupModel> groups, int groupPosition) {
		int selectedGroup = 0;
		for (int i = 0; i < groupPosition; i++) {
			if (groups.get(i).getVisible()) {
				selectedGroup++;
			}
		}
		return selectedGroup;
	}

	public static String getSelectedAgeRatingName(int selectedGroupPosition, List<GroupModel> groups) {
		return groups.get(selectedGroupPosition).getName();
	}

	public static int getSelectedAgeRatingOrdinal(int selectedGroupPosition, List<GroupModel> groups) {
		return groups.get(selectedGroupPosition).getOrder();
	}

	/**
	 * Tracks the last visible group index and the last visible group holding any saved rating,
	 * then returns the first visible group after that match. Example: visibility [T, F, T, T] with
	 * a match in group 0 scans from 1, skips hidden group 1 and returns 2; with no saved ratings
	 * the scan starts at 0. Null groups give -1.
	 */
	public static int getSelectedAgeRatingPosition(Collection<String> personalizationRatings, List<GroupModel> groups) {
		if (groups == null) {
			return -1;
		}

		int defaultSelectedGroup = 0;
		int selectedGroup = 0;

		int groupsSize = groups.size();
		for (int i = 0; i < groupsSize; i++) {
			GroupModel group = groups.get(i);
			if (group.getVisible()) {
				for (RatingModel rating : group.getRatings()) {
					if (personalizationRatings.contains(rating.getRating())) {
						selectedGroup = i;
					}
				}
				defaultSelectedGroup = i;
			}
		}
		if (defaultSelectedGroup > selectedGroup) {
			for (int i = personalizationRatings.isEmpty() ? 0 : selectedGroup + 1; i <= defaultSelectedGroup; i++) {
				if (groups.get(i).getVisible()) {
					return i;
				}
			}
			return selectedGroup;
		}
		return defaultSelectedGroup;
	}

	/**
	 * Groups are taken by index whatever their visibility; selectedItem 0 gives an empty list and
	 * groups with a null rating list are skipped.
	 */
	public static List<String> getUnrestrictedContentAgeRatingCodes(List<GroupModel> groups, int selectedItem) {
		List<String> ratingCodes = new ArrayList<>();
		if (groups == null || groups.isEmpty()) {
			return ratingCodes;
		}
		for (int i = 0; i < selectedItem; i++) {
			List<RatingModel> groupRatingModels = groups.get(i).getRatings();
			if (groupRatingModels == null) {
				continue;
			}
			for (RatingModel ratingModel : groupRatingModels) {
				ratingCodes.add(ratingModel.getRating());
			}
		}
		return ratingCodes;
	}
}
